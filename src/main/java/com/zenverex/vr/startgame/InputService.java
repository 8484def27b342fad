package com.zenverex.vr.startgame;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the input-device receivers may be built with (InputDeviceReceiver(Service)); it
 * offers no binding.
 */
public class InputService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
