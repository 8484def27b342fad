/* Stand-in for the Ali (YunOS) TV exdevice SDK: an event from an external device. */
package com.yunos.tv.exdeviceservice;

public interface IEvent {
	int getDeviceId();
}
