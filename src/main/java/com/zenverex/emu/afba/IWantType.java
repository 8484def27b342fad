/*
 * Plain data holder pairing a name, a colour int and a bitmap, with package-private fields.
 */
package com.zenverex.emu.afba;

import android.graphics.Bitmap;

public class IWantType {
	String name;
	int color;
	Bitmap bmp;
}
