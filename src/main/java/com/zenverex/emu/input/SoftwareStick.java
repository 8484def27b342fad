package com.zenverex.emu.input;

import android.graphics.Rect;
import android.view.View;

import com.zenverex.emu.afba.R;

/**
 * The soft gamepad's stick: a base (stickBottom) and a knob (stick) on it. The base is cut into a
 * 3 x 3 grid of direction rectangles, indexed 1 2 3 / 4 0 5 / 6 7 8 from the top left (0 the
 * centre). mScreenRectDirection holds the same cells with the outer ones reaching off the screen,
 * for a finger that slides beyond the base.
 */
public class SoftwareStick {
	static final int FAR = 100000;

	public final CustomDrawable stick;
	public final CustomDrawable stickBottom;
	public int mStickPointerID = -1;
	public final Rect[] mStickRectDirection = new Rect[9];
	public final Rect[] mScreenRectDirection = new Rect[9];

	private final View parent;
	private final int buttonCount;

	public SoftwareStick(int buttonCount, View parent) {
		this.parent = parent;
		this.buttonCount = buttonCount;
		stickBottom = new CustomDrawable(parent.getContext(), R.drawable.stick_bottom, 0);
		stick = new CustomDrawable(parent.getContext(), R.drawable.stick, 0);
		for (int i = 0; i < 9; i++) {
			mStickRectDirection[i] = new Rect();
			mScreenRectDirection[i] = new Rect();
		}
		updatePos();
	}

	/** The default place: the base in the bottom left corner, the knob at its centre. */
	public void updatePos() {
		stickBottom.setPosition(stickBottom.getWidth() / 4,
				parent.getHeight() - stickBottom.getHeight() * 5 / 4);
		recentre();
	}

	public void load(int profile) {
		if (stickBottom.load(buttonCount, profile))
			recentre();
		else
			updatePos();
	}

	public void save(int slot, int profile) {
		stickBottom.save(slot, profile);
	}

	public void setAlpha(int alpha) {
		stick.setAlpha(alpha);
		stickBottom.setAlpha(alpha);
	}

	public void setScale(float scale) {
		stick.setScale(scale);
		stickBottom.setScale(scale);
		recentre();
	}

	/** Moves the whole stick so the base is centred on (x, y). */
	public void setCenter(int x, int y) {
		stickBottom.setPosition(x - stickBottom.getWidth() / 2, y - stickBottom.getHeight() / 2);
		recentre();
	}

	/** Moves the knob only. */
	public void setStickCenter(int x, int y) {
		stick.setPosition(x - stick.getWidth() / 2, y - stick.getHeight() / 2);
	}

	private void recentre() {
		setStickCenter(stickBottom.getCenter().x, stickBottom.getCenter().y);
		Rect b = stickBottom.getBounds();
		int[] xs = { b.left, b.left + b.width() / 3, b.left + b.width() * 2 / 3, b.right };
		int[] ys = { b.top, b.top + b.height() / 3, b.top + b.height() * 2 / 3, b.bottom };
		int[] cell = { 1, 2, 3, 4, 0, 5, 6, 7, 8 };
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				int i = cell[row * 3 + col];
				mStickRectDirection[i].set(xs[col], ys[row], xs[col + 1], ys[row + 1]);
				mScreenRectDirection[i].set(col == 0 ? -FAR : xs[col], row == 0 ? -FAR : ys[row],
						col == 2 ? FAR : xs[col + 1], row == 2 ? FAR : ys[row + 1]);
			}
		}
	}
}
