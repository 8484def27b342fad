/* Stand-in for the Ali (YunOS) TV exdevice SDK: a pad's axes moved; axis 0/1 left stick, 2/3 right stick, 6/7 hat. */
package com.yunos.tv.exdeviceservice.motion;

import com.yunos.tv.exdeviceservice.IEvent;

public class JMotionEvent implements IEvent {
	public static class JMotionData {
		private final float[] values;

		public JMotionData(float[] values) {
			this.values = values;
		}

		/** The axis' value, 0 for an axis not reported. */
		public float getValue(int axis) {
			return axis >= 0 && axis < values.length ? values[axis] : 0f;
		}
	}

	private final int deviceId;
	private final JMotionData data;

	public JMotionEvent(int deviceId, float[] axes) {
		this.deviceId = deviceId;
		data = new JMotionData(axes);
	}

	public int getDeviceId() {
		return deviceId;
	}

	public JMotionData getEventData() {
		return data;
	}
}
