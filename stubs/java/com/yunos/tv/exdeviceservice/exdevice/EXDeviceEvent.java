/* Stand-in for the Ali (YunOS) TV exdevice SDK: a device was added or removed. */
package com.yunos.tv.exdeviceservice.exdevice;

import com.yunos.tv.exdeviceservice.IEvent;

public class EXDeviceEvent implements IEvent {
	private final int deviceId;
	public final boolean added;

	public EXDeviceEvent(int deviceId, boolean added) {
		this.deviceId = deviceId;
		this.added = added;
	}

	public int getDeviceId() {
		return deviceId;
	}
}
