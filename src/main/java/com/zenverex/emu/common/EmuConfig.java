/*
 * Holds the bit masks that encode gamepad buttons in an int state word, plus writable global input
 * and layout settings.
 */
package com.zenverex.emu.common;

public class EmuConfig {
	
	public final static int GAMEPAD_TURBO = 0x01;

	/**
	 * Each button owns one bit, so a pressed state is the OR of its masks and a button is tested
	 * with AND.
	 */
	public final static int GAMEPAD_UP = 0x01;
	public final static int GAMEPAD_DOWN = 0x02;
	public final static int GAMEPAD_LEFT = 0x04;
	public final static int GAMEPAD_RIGHT = 0x08;
	public final static int GAMEPAD_SELECT = 0x10;
	public final static int GAMEPAD_START = 0x20;
	public final static int GAMEPAD_A = 0x40;
	public final static int GAMEPAD_B = 0x80;
	public final static int GAMEPAD_X = 0x100;
	public final static int GAMEPAD_Y = 0x200;
	/**
	 * TR and TL reuse the bits of X and Y, and TURBO uses the UP bit, so these pairs can't be told
	 * apart within one state word.
	 */
	public final static int GAMEPAD_TR = 0x100;
	public final static int GAMEPAD_TL = 0x200;
	public final static int GAMEPAD_E = 0x400;
	public final static int GAMEPAD_F = 0x800;
	/**
	 * Diagonals and fire combinations are ORs of single-button masks; for example UP_LEFT is 0x01
	 * | 0x04 = 0x05.
	 */
	public final static int GAMEPAD_UP_LEFT = GAMEPAD_UP | GAMEPAD_LEFT;
	public final static int GAMEPAD_UP_RIGHT = GAMEPAD_UP | GAMEPAD_RIGHT;
	public final static int GAMEPAD_DOWN_LEFT = GAMEPAD_DOWN | GAMEPAD_LEFT;
	public final static int GAMEPAD_DOWN_RIGHT = GAMEPAD_DOWN | GAMEPAD_RIGHT;
	public final static int GAMEPAD_AB = GAMEPAD_A | GAMEPAD_B;
	public final static int GAMEPAD_XY = GAMEPAD_X | GAMEPAD_Y;
	public final static int GAMEPAD_ABX = GAMEPAD_A | GAMEPAD_B | GAMEPAD_X;
	
	/**
	 * These settings are static and writable, so every reader in the process shares one value.
	 */
	public static boolean pointSizePress = false;
	
	public static boolean dpad4Way = false;
	public static int dpadDeadZone = 2;
	public static int pointSizePressThreshold = 7;
	
	public static int layoutMargin = 0;
}
