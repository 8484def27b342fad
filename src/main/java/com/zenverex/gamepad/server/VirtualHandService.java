package com.zenverex.gamepad.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the phone gamepad: ServiceStartTask resolves the addresses off the main thread, then starts
 * the announcement broadcaster (once per process) and the gamepad server.
 */
public class VirtualHandService extends Service {

	static BroadcastSender state;
	static GamepadServer server;

	NetworkAddressResolver config;
	/** The broadcaster is still to start. */
	boolean running;
	/** The server is still to start. */
	boolean enabled;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = state == null;
		enabled = true;
		new Thread(new ServiceStartTask(this)).start();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
