package com.zenverex.gamepad.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenverex.vr.ui.activity.HomeActivity;

/**
 * On each phone-gamepad connect or disconnect, counts the connected phones and lights the home
 * screen's phone indicator accordingly.
 */
public class VirtualHandsetReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	public VirtualHandsetReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new ReceiverLightTask(this, context).execute();
	}
}
