/* Stand-in for the Ali (YunOS) TV exdevice SDK: a key combination pressed on a pad. */
package com.yunos.tv.exdeviceservice.keyboard;

import com.yunos.tv.exdeviceservice.IEvent;

public class CombKeyEvent implements IEvent {
	private final int deviceId;

	public CombKeyEvent(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getDeviceId() {
		return deviceId;
	}
}
