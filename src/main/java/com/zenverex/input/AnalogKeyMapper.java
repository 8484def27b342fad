/*
 * Turns an analog stick position into direction bits and reports changes to a subclass. update
 * classifies (x, y) with Analog2Digital and compares the result with the mask stored for that
 * player. It calls press for newly set bits and release for cleared ones, using the key codes
 * given to the constructor, and currentX and currentY read that mask back as a unit vector.
 */
package com.zenverex.input;

import android.util.SparseIntArray;

public abstract class AnalogKeyMapper {
	
	public final static int UP = 1;
	public final static int DOWN = 2;
	public final static int LEFT = 4;
	public final static int RIGHT = 8;
	
	/**
	 * Compared with x*x+y*y, so offsets shorter than about 4.47 count as centered.
	 */
	static final int deadZone = 20;
	
	static final double tan225 = Math.tan(Math.toRadians(22.5));
	static final double cos45 = Math.cos(Math.toRadians(45.0));


	private int[] previousStates;
	private SparseIntArray keymap;

	public abstract void press(int playerNum, int key);

	public abstract void release(int playerNum, int key);

	public AnalogKeyMapper(int up, int down, int left, int right) {

		// One stored mask per player, so player must be 0 to 3.
		previousStates = new int[4];
		keymap = new SparseIntArray();

		keymap.put(UP, up);
		keymap.put(DOWN, down);
		keymap.put(LEFT, left);
		keymap.put(RIGHT, right);

	}

	public void update(int player, int x, int y) {
		int state = Analog2Digital(x, y);
		int prev = previousStates[player];

		// p keeps bits set before but not now, r bits set now but not before.
		int p = ((prev ^ state) & prev);
		int r = ((prev ^ state) & state);

		for (int i = 1; i < 16; i *= 2) {
			if ((i & r) > 0) {
				press(player, keymap.get(i));
			} else if ((i & p) > 0) {
				release(player, keymap.get(i));
			}
		}

		previousStates[player] = state;
	}

	public float currentX(int player) {
		int state = previousStates[player];
		float baseX = 0f;

		// LEFT wins over RIGHT; a diagonal is scaled by cos45, about 0.707, so its length stays 1.
		if ((state & LEFT) > 0) {
			baseX = -1f;
		} else if ((state & RIGHT) > 0) {
			baseX = 1f;
		}

		if ((state & UP) > 0 || (state & DOWN) > 0) {
			baseX = (float) (baseX * cos45);
		}

		return baseX;
	}

	public float currentY(int player) {
		int state = previousStates[player];
		float baseY = 0f;

		if ((state & UP) > 0) {
			baseY = -1f;
		} else if ((state & DOWN) > 0) {
			baseY = 1f;
		}

		if ((state & LEFT) > 0 || (state & RIGHT) > 0) {
			baseY = (float) (baseY * cos45);
		}

		return baseY;
	}

	public static int Analog2Digital(int x, int y) {
		if (x * x + y * y < deadZone) {
			return 0;
		}

		int o = 0;

		int a = 0;
		int b = 0;

		if (x != 0) {
			// Positive y means DOWN. For (10, 3) this ratio is 0.3, inside ±tan225 (0.414), so
			// there is no vertical bit, while x/|y| = 3.33 sets RIGHT, giving 8.
			double l = y / (double) x;
			if (x < 0) {
				l *= -1;
			}

			if (l > tan225) {
				a = 1;
			} else {
				if (l < -tan225) {
					a = -1;
				}
			}
		} else {
			a = y > 0 ? 1 : -1;
		}

		if (y != 0) {
			double l = x / (double) y;
			if (y < 0) {
				l *= -1;
			}

			if (l > tan225) {
				b = 1;
			} else {
				if (l < -tan225) {
					b = -1;
				}
			}
		} else {
			b = x > 0 ? 1 : -1;
		}

		if (a != 0) {
			if (a == -1) {
				o += UP;
			} else if (a == 1) {
				o += DOWN;
			}
		}

		if (b != 0) {
			if (b == -1) {
				o += LEFT;
			} else if (b == 1) {
				o += RIGHT;
			}
		}

		return o;
	}

}
