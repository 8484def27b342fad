/*
 * Keeps four menu images, one per state, and forwards load, save, alpha, scale and visibility
 * calls to all four so they stay in step. The state index picks which image getBitmap returns, and
 * load also repositions the images against the parent's current width.
 */
package com.zenverex.emu.input;

import android.graphics.Bitmap;
import android.view.View;

import com.zenverex.emu.afba.R;
import com.zenverex.emu.common.IButtons;

public class SoftwareMenu implements IButtons {
	private final View parent;
	/**
	 * Used only by load, which passes it to every drawable; save takes a slot instead.
	 */
	int buttons_count=-1;
	public CustomDrawable[] menu;
	/**
	 * Index into menu, starting at 0 and kept within 0..3 by switchPressed.
	 */
	private int state;
	public SoftwareMenu(int buttons_count,View parent) {
		this.parent = parent;
		this.buttons_count = buttons_count;
		menu=new CustomDrawable[4];
		menu[0] = new CustomDrawable(this.parent.getContext(), R.drawable.p1, 111);
		menu[1] = new CustomDrawable(this.parent.getContext(), R.drawable.p2, 112);
		menu[2] = new CustomDrawable(this.parent.getContext(), R.drawable.p3, 112);
		menu[3] = new CustomDrawable(this.parent.getContext(), R.drawable.p4, 112);
		state=0;
	}
	// Cycles through the four menu states.
	public void switchPressed(){
		state++;
		// From state 3 the next press gives 4, which resets to 0, so getBitmap never indexes past
		// menu[3].
		if (state>=4)
			state=0;
	}
	public int getState() {
		return state;
	}
	public Bitmap getBitmap(){
		return menu[state].getBitmap();
	}

	public void load(int profile) {
		for (int i = 0; i < 4; i++)
			menu[i].load(buttons_count, profile);
		// Positions are recomputed only after all four drawables have loaded.
		updatePos();
	}

	public void save(int slot, int profile) {
		for (int i = 0; i < 4; i++)
			menu[i].save(slot, profile);
	}

	public void setAlpha(int alpha) {
		for (int i = 0; i < 4; i++)
			menu[i].setAlpha(alpha);
	}

	public void setScale(float scale) {
		for (int i = 0; i < 4; i++)
			menu[i].setScale(scale);
	}
	public void setVisibility(boolean visible) {
		for (int i = 0; i < 4; i++)
			menu[i].setVisibility(visible);
	}
	// Anchors each menu drawable to the top-right corner of the parent view.
	void updatePos() {
		for (int i = 0; i < 4; i++)
			menu[i].setPosition(parent.getWidth() - menu[i].getWidth(), 0);
	}


}
