/* Stand-in for the Ali (YunOS) TV exdevice SDK: an Activity that connects to the device service
 * while it is in front and receives its events through the on* methods. */
package com.yunos.tv.exdeviceservice.client;

import android.app.Activity;

import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

public class BaseActivity extends Activity implements OnDKeyListener, OnEXDeviceListener, OnJMotionListener {
	@Override
	protected void onResume() {
		super.onResume();
		EXDeviceManager m = EXDeviceManager.getInstance();
		m.init(this, null);
		m.setOnDKeyListener(this);
		m.setOnEXDeviceListener(this);
		m.setOnJMotionListener(this);
	}

	@Override
	protected void onPause() {
		EXDeviceManager.getInstance().deinit();
		super.onPause();
	}

	public void onDKey(DKeyEvent event) {
	}

	public void onCombKey(CombKeyEvent event) {
	}

	public void onEXDevice(EXDeviceEvent event) {
	}

	public void onJMotion(JMotionEvent event) {
	}
}
