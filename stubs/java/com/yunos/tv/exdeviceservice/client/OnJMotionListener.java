/* Stand-in for the Ali (YunOS) TV exdevice SDK: receives pad axis motion. */
package com.yunos.tv.exdeviceservice.client;

import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

public interface OnJMotionListener {
	void onJMotion(JMotionEvent event);
}
