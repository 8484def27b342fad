package com.zenverex.emu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Each player's gamepad and keys, kept in the app's preferences. A player's keys are 16 codes in
 * the launcher's order: 0 Up, 1 Down, 2 Left, 3 Right, 4 X, 5 A, 6 Y, 7 B (the arcade's A to D),
 * 8 L1, 9 R1 (E, F), 10 Select, 11 Start, 12 L2, 13 R2 (the arcade's B+C and A+D), 14 and 15
 * spare. A player's pad is known by its name and its mark (name, vendor id and product id;
 * the name alone below Android 4.4);
 * "none" and "-1" mean no pad.
 */
public class EmuKeyUtils {
	public static final int MAX_KEY = 15;
	public static final int KEY_COUNT = 16;
	static final String PREFS = "com.zenverex.tvbox_preferences";

	public static int SDK_VER = Build.VERSION.SDK_INT;
	public static String[] DEVICE_NAME = { "none", "none", "none", "none" };
	public static String[] DEVICE_MARK = { "-1", "-1", "-1", "-1" };
	public static int[] DEVICE_ID = { -1, -1, -1, -1 };

	/** The arcade inputs in AppConfig.keyMap order. */
	public static final String[] emulatorInputLabels = { "投币(Select)", "开始(Start)", "左", "上", "右",
			"下", "A", "B", "C", "D", "E", "F", "B+C", "A+D", "A+B+C" };

	private static final int[] GAMEPAD = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_X,
			KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_B,
			KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_SELECT,
			KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2, 0, 0 };
	/** Generic HID pads (many Bluetooth ones) number their buttons 1 to 12. */
	private static final int[] GENERIC = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_4,
			KeyEvent.KEYCODE_BUTTON_3, KeyEvent.KEYCODE_BUTTON_1, KeyEvent.KEYCODE_BUTTON_2,
			KeyEvent.KEYCODE_BUTTON_6, KeyEvent.KEYCODE_BUTTON_8, KeyEvent.KEYCODE_BUTTON_9,
			KeyEvent.KEYCODE_BUTTON_10, KeyEvent.KEYCODE_BUTTON_5, KeyEvent.KEYCODE_BUTTON_7, 0, 0 };

	public static final int[][] defaultKeymap = { GAMEPAD, GAMEPAD, GAMEPAD, GAMEPAD };
	public static final int[][] defaultBTKeymap = { GENERIC, GENERIC, GENERIC, GENERIC };

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
	}

	/** A fresh copy of the default keys of every player. */
	public static int[][] getDefaultIntArrayKeymap() {
		int[][] keys = new int[4][];
		for (int i = 0; i < 4; i++)
			keys[i] = defaultKeymap[i].clone();
		return keys;
	}

	/** A fresh copy of the keys a player gets by default. */
	public static int[] getNetDefaultIntArrayKeymap(Context context, int player) {
		return defaultKeymap[player].clone();
	}

	/** The player's saved keys (16 codes), or the defaults when none were saved. */
	public static int[] loadOneKeys(Context context, int player) {
		int[] keys = defaultKeymap[player].clone();
		String saved = prefs(context).getString("keys_" + player, null);
		if (saved != null && !saved.isEmpty()) {
			String[] codes = saved.split(",");
			for (int i = 0; i < codes.length && i < KEY_COUNT; i++)
				keys[i] = Integer.parseInt(codes[i]);
		}
		return keys;
	}

	public static void saveOneKey(Context context, int[] keys, int player) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.length && i < KEY_COUNT; i++)
			sb.append(i == 0 ? "" : ",").append(keys[i]);
		prefs(context).edit().putString("keys_" + player, sb.toString()).commit();
	}

	/** Saves four players' keys given one after another, perPlayer codes each. */
	public static void saveKeys(Context context, int[] keys, int perPlayer) {
		for (int p = 0; p < 4 && (p + 1) * perPlayer <= keys.length; p++) {
			int[] one = new int[KEY_COUNT];
			System.arraycopy(keys, p * perPlayer, one, 0, Math.min(perPlayer, KEY_COUNT));
			saveOneKey(context, one, p);
		}
	}

	/** Every player's keys in AppConfig.keyMap order; the defaults instead when defaults is set. */
	public static int[][] loadKeytoFBA(Context context, boolean defaults) {
		// position in the launcher's order of each arcade input
		int[] from = { 10, 11, 2, 0, 3, 1, 4, 5, 6, 7, 8, 9, 12, 13, 14 };
		int[][] map = new int[4][MAX_KEY];
		for (int p = 0; p < 4; p++) {
			int[] keys = defaults ? defaultKeymap[p] : loadOneKeys(context, p);
			for (int i = 0; i < MAX_KEY; i++)
				map[p][i] = keys[from[i]];
		}
		return map;
	}

	/** Loads the saved pads of the four players; no pad is bound to a device id yet. */
	public static void loadKeys(Context context) {
		DEVICE_NAME = loadDeviceNames(context);
		DEVICE_MARK = loadDeviceMarks(context);
		for (int i = 0; i < 4; i++)
			DEVICE_ID[i] = -1;
	}

	public static void setDeviceID(int player, int deviceId) {
		DEVICE_ID[player] = deviceId;
	}

	public static String[] loadDeviceNames(Context context) {
		return prefs(context).getString("deviceNames", "none#none#none#none").split("#", 4);
	}

	public static String[] loadDeviceMarks(Context context) {
		return prefs(context).getString("deviceMarks", "-1#-1#-1#-1").split("#", 4);
	}

	public static void saveDeviceNames(Context context, String[] names) {
		DEVICE_NAME = names.clone();
		prefs(context).edit().putString("deviceNames", TextUtils.join("#", names)).commit();
	}

	public static void saveDeviceMarks(Context context, String[] marks) {
		DEVICE_MARK = marks.clone();
		prefs(context).edit().putString("deviceMarks", TextUtils.join("#", marks)).commit();
	}

	public static void saveDeviceName(Context context, String name, int player) {
		String[] names = loadDeviceNames(context);
		names[player] = name;
		saveDeviceNames(context, names);
	}

	public static void saveDeviceMark(Context context, String mark, int player) {
		String[] marks = loadDeviceMarks(context);
		marks[player] = mark;
		saveDeviceMarks(context, marks);
	}

	/** Makes the pad that sent event the player's pad. */
	public static void saveInputDevice(Context context, KeyEvent event, int player) {
		saveInputDevice(context, event.getDevice(), player);
	}

	public static void saveInputDevice(Context context, InputDevice device, int player) {
		saveDeviceName(context, deviceName(device), player);
		saveDeviceMark(context, deviceMark(device), player);
	}

	private static String deviceName(InputDevice device) {
		return device != null ? device.getName() : "virtual";
	}

	private static String deviceMark(InputDevice device) {
		if (device == null)
			return "virtual";
		if (SDK_VER < 19)
			return device.getName();
		return device.getName() + device.getVendorId() + device.getProductId();
	}

	/** Events injected by the app itself (the phone gamepad) come from the virtual keyboard. */
	public static boolean isVirtualJoyStickEvent(InputEvent event) {
		return event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD;
	}

	/** The player whose saved pad sent event (by mark, or by name before Android 4.1), else 0. */
	public static int deviceMarktoPlayer(InputEvent event) {
		return Math.max(0, savedPlayer(event));
	}

	public static boolean isSavedDeviceEvent(InputEvent event) {
		return savedPlayer(event) >= 0;
	}

	/** The player whose saved pad sent event, or -1. */
	private static int savedPlayer(InputEvent event) {
		String id = SDK_VER >= 16 ? deviceMark(event.getDevice()) : deviceName(event.getDevice());
		String[] saved = SDK_VER >= 16 ? DEVICE_MARK : DEVICE_NAME;
		for (int i = 0; i < saved.length; i++)
			if (saved[i].equals(id))
				return i;
		return -1;
	}

	/** The Ali TV system's version (ro.yunos.version, e.g. "2.3.1" gives 2.3), 0 elsewhere. */
	public static float getAliVersion() {
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop ro.yunos.version");
			String v = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			if (v == null)
				return 0f;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\d+(\\.\\d+)?").matcher(v.trim());
			return m.find() ? Float.parseFloat(m.group()) : 0f;
		} catch (Exception e) {
			return 0f;
		} finally {
			if (p != null)
				p.destroy();
		}
	}
}
