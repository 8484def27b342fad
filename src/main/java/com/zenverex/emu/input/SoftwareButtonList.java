package com.zenverex.emu.input;

import android.view.View;

import com.zenverex.emu.afba.R;

import java.util.ArrayList;

/**
 * The old-style soft buttons: Start and Coin in the top left corner, and the visible fire buttons
 * (A to F; at first the first count of them) in rows of three at the bottom right, the first three
 * below the next.
 */
public class SoftwareButtonList {
	private final View parent;
	private final int count;
	private final ArrayList<CustomDrawable> buttons = new ArrayList<CustomDrawable>();

	public SoftwareButtonList(String buttonStyle, View parent, int count) {
		this.parent = parent;
		this.count = count;
		int[] pics = { R.drawable.button_start, R.drawable.button_coins, R.drawable.button_1,
				R.drawable.button_2, R.drawable.button_3, R.drawable.button_4, R.drawable.button_5,
				R.drawable.button_6 };
		int[] ids = { 32, 16, 64, 128, 256, 512, 1024, 2048 };
		for (int i = 0; i < pics.length; i++) {
			buttons.add(new CustomDrawable(parent.getContext(), pics[i], ids[i]));
			buttons.get(i).visible = i < count + 2;
		}
		updatePos();
	}

	public ArrayList<CustomDrawable> getButtons() {
		return buttons;
	}

	/** The button standing for input bit id, or null. */
	public CustomDrawable getButton(int id) {
		for (CustomDrawable d : buttons)
			if (d.id == id)
				return d;
		return null;
	}

	public void updatePos() {
		buttons.get(0).setPosition(0, 0);
		buttons.get(1).setPosition(0, buttons.get(0).getHeight());
		int n = 0;
		for (int i = 2; i < buttons.size(); i++) {
			CustomDrawable d = buttons.get(i);
			if (!d.visible)
				continue;
			int col = n % 3, row = n++ / 3;
			d.setPosition(parent.getWidth() - d.getWidth() * (3 - col),
					parent.getHeight() - d.getHeight() * (row + 1));
		}
	}

	/** Saved places win; without them every button goes back to its default place. */
	public void load(int profile) {
		boolean loaded = true;
		for (CustomDrawable d : buttons)
			loaded &= d.load(count, profile);
		if (!loaded)
			updatePos();
	}

	public void save(int slot, int profile) {
		for (CustomDrawable d : buttons)
			d.save(slot, profile);
	}

	public void setAlpha(int alpha) {
		for (CustomDrawable d : buttons)
			d.setAlpha(alpha);
	}

	public void setScale(float scale) {
		for (CustomDrawable d : buttons)
			d.setScale(scale);
		updatePos();
	}

	/** Moves the button standing for input bit id so it is centred on (x, y). */
	public void setCenter(int id, int x, int y) {
		CustomDrawable d = getButton(id);
		if (d != null)
			d.setPosition(x - d.getWidth() / 2, y - d.getHeight() / 2);
	}
}
