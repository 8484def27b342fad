/* Stand-in for the Ali (YunOS) TV exdevice SDK: the device service's client. Off an Ali box there is no
 * service delivering pad events; the devices listed are the gamepads and joysticks Android
 * knows (type 1), read when init runs. */
package com.yunos.tv.exdeviceservice.client;

import android.content.Context;
import android.view.InputDevice;

import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;

import java.util.ArrayList;
import java.util.List;

public class EXDeviceManager {
	public interface InitListener {
		void onSuccess();

		void onFailed();
	}

	private static EXDeviceManager instance;
	private final List<EXDevice> devices = new ArrayList<EXDevice>();

	public static synchronized EXDeviceManager getInstance() {
		if (instance == null)
			instance = new EXDeviceManager();
		return instance;
	}

	public synchronized void init(Context context, InitListener listener) {
		devices.clear();
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice d = InputDevice.getDevice(id);
			if (d != null && (d.getSources() & (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)) != 0)
				devices.add(new EXDevice(id, 1, "", d.getName(), d.getVendorId(), d.getProductId()));
		}
		if (listener != null)
			listener.onSuccess();
	}

	/** The devices read stay listed: a screen opened next reads them before its own init. */
	public synchronized void deinit() {
	}

	public synchronized int getDeviceCount() {
		return devices.size();
	}

	public synchronized List<EXDevice> getDeviceList() {
		return new ArrayList<EXDevice>(devices);
	}

	/** The device with that id, or null. */
	public synchronized EXDevice getDevice(int deviceId) {
		for (EXDevice d : devices)
			if (d.getDeviceId() == deviceId)
				return d;
		return null;
	}

	/** Which devices the service should report; every gamepad is reported here. */
	public void setExpectedDeviceProperty(boolean enable, long types, boolean exclusive) {
	}

	/** Whether pad input also reaches the app as ordinary Android events: here it always does. */
	public void setEnableSysEventMode(boolean enable) {
	}

	/** No service here sends pad keys, so the listener hears nothing. */
	public void setOnDKeyListener(OnDKeyListener listener) {
	}

	/** The listener hears at once of each device present. */
	public void setOnEXDeviceListener(OnEXDeviceListener listener) {
		if (listener != null)
			for (EXDevice d : getDeviceList())
				listener.onEXDevice(new EXDeviceEvent(d.getDeviceId(), true));
	}

	/** No service here sends pad motion, so the listener hears nothing. */
	public void setOnJMotionListener(OnJMotionListener listener) {
	}
}
