/*
 * Holds one grid cell's three child views, kept in the cell's tag for reuse.
 */
package com.zenverex.emu.afba;

import android.widget.ImageView;
import android.widget.TextView;

public class MyGridViewHolder {
	public ImageView imageview_thumbnail = null;
	public TextView textview_title = null;
	public TextView textview_check = null;
}
