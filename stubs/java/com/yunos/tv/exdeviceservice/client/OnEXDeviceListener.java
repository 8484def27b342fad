/* Stand-in for the Ali (YunOS) TV exdevice SDK: receives device arrivals and removals. */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;

public interface OnEXDeviceListener {
	void onEXDevice(EXDeviceEvent event);
}
