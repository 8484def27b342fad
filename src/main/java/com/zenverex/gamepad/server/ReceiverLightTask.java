/*
 * Counts connected gamepad clients off the UI thread, then on the UI thread turns the activity's
 * phone light on when at least one client is connected and off otherwise.
 */
package com.zenverex.gamepad.server;

import android.content.Context;
import android.os.AsyncTask;

class ReceiverLightTask extends AsyncTask<Void, Void, Integer> {
	final VirtualHandsetReceiver receiver;
	private final Context context;

	ReceiverLightTask(VirtualHandsetReceiver rec, Context context) {
		receiver = rec;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... args) {
		return countDevices(args);
	}

	@Override
	protected void onPostExecute(Integer clients) {
		updateLightState(clients);
	}

	/**
	 * Builds a fresh resolver for each count; any failure, including building the resolver, is
	 * reported as zero clients.
	 */
	protected Integer countDevices(Void... args) {
		try {
			return (Integer) GamepadServer.getInstance(
					new NetworkAddressResolver(context), context)
					.getClientNames().size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	protected void updateLightState(Integer clients) {
		if (clients > 0) {
			receiver.activity.lightenPhoneShank(true);
		} else {
			receiver.activity.lightenPhoneShank(false);
		}
	}
}
