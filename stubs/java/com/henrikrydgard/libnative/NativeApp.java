/* Stand-in for the PSP engine's Java layer (com.henrikrydgard.libnative): the calls into the
 * native engine. There is no engine here; the input it is given is kept so the screen can show
 * it: keys held per device, axis values per device, and the last message. */
package com.henrikrydgard.libnative;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class NativeApp {
	static final Set<String> keysDown = new TreeSet<String>();
	static final Map<String, Float> axes = new TreeMap<String, Float>();
	static String lastMessage = "";
	static boolean touchControls = true;
	static int joystickEvents;

	public static synchronized boolean keyDown(int deviceId, int key, boolean isRepeat) {
		keysDown.add(deviceId + ":" + key);
		return true;
	}

	public static synchronized boolean keyUp(int deviceId, int key) {
		return keysDown.remove(deviceId + ":" + key);
	}

	public static synchronized void beginJoystickEvent() {
		joystickEvents++;
	}

	public static synchronized void joystickAxis(int deviceId, int axis, float value) {
		axes.put(deviceId + ":" + axis, value);
	}

	public static synchronized void endJoystickEvent() {
	}

	public static synchronized void showTouchControll(boolean show) {
		touchControls = show;
	}

	public static synchronized void sendMessage(String msg, String arg) {
		lastMessage = msg + (arg.isEmpty() ? "" : " " + arg);
		if (msg.equals("enable touch"))
			touchControls = true;
	}

	/** What the engine holds: the keys down, the axes moved and the last message. */
	static synchronized String describe() {
		return "keys " + keysDown + "\naxes " + axes + "\n" + lastMessage;
	}
}
