package com.zenverex.emu.common;

import android.graphics.Rect;

import com.zenverex.emu.input.CustomDrawable;

import java.util.ArrayList;

/**
 * A group of on-screen buttons. A group that has no use for a call keeps the default, which does
 * nothing (or has nothing: no buttons, no bounds).
 */
public interface IButtons {
	default ArrayList<CustomDrawable> getButtons() {
		return new ArrayList<CustomDrawable>();
	}

	/** Puts the buttons where they were saved for this profile (0 landscape, 1 portrait). */
	default void load(int profile) {
	}

	default void save(int slot, int profile) {
	}

	default void setAlpha(int alpha) {
	}

	default Rect getBounds() {
		return new Rect();
	}

	default void setCenter(int x, int y) {
	}

	default void setScale(float scale) {
	}

	default void setVisibility(boolean visible) {
	}
}
