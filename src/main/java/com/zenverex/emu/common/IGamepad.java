/*
 * Contract for an on-screen gamepad overlay, set up from a display, skin name, root view and
 * layout. It is then driven through activation, appearance settings (alpha, scales, style,
 * visibility) and an edit mode. Reset, save, redraw and fire-button calls take a player mode.
 */
package com.zenverex.emu.common;

import android.view.Display;
import android.view.View;

public interface IGamepad {
	public boolean isActive();
	
	public void setActive(boolean active);

	public void reset(int playerMode);
	
	public void save(int playerMode);
	
	public void updateVisible();
	
	public void setAlpha(int alpha);
	
	public int getPadAlpha();
	
	public void setStickScale(float scale);
	
	public float getStickScale();
	
	public void setButtonsScale(float scale);
	
	public float getButtonsScale();
	
	public void postInvalidate(int playerMode);
	
	public void setFireButtonVisible(int playerMode, boolean visible);
	
	public void setStyle(int style);
	
	public void setEditMode(boolean editable);
	
	public void Initialise(Display display, String Skinname, View rootView, int layout);
}
