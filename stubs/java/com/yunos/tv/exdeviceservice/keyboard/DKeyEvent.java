/* Stand-in for the Ali (YunOS) TV exdevice SDK: key presses from a pad, several at once; an action of 0 is a press, 1 a release. */
package com.yunos.tv.exdeviceservice.keyboard;

import com.yunos.tv.exdeviceservice.IEvent;

public class DKeyEvent implements IEvent {
	public static class KeyData {
		public int mSize;
		public int[] mKeyCodes;
		public int[] mActions;
	}

	private final int deviceId;
	private final KeyData data = new KeyData();

	public DKeyEvent(int deviceId, int[] keyCodes, int[] actions) {
		this.deviceId = deviceId;
		data.mSize = keyCodes.length;
		data.mKeyCodes = keyCodes;
		data.mActions = actions;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public KeyData getEventData() {
		return data;
	}
}
