package com.zenverex.d.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Arcade games with a fixed emulator setup, by ROM name: {buttons, screen width, screen height,
 * orientation (1 = vertical)}. No game of the catalogue here has one, so every game uses the
 * emulator's own setup.
 */
public class KeyConfigs {
	private static final Map<String, int[]> CONFIGS = new HashMap<String, int[]>();

	public static int[] forGame(String romName) {
		return CONFIGS.get(romName);
	}
}
