/*
 * Reports whether the active network is connected, and whether that network is mobile, and passes
 * connectivity broadcasts on to registered listeners. The listeners list is the state everything
 * shares: the receiver is registered when the first listener arrives and unregistered when the
 * last one leaves. Each broadcast does not read the intent's extras; it asks the system again for
 * the current network, so every listener gets the same connected or disconnected verdict.
 */
package com.zenverex.support.metadata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's network state, and listeners told when the connection comes or goes (watched
 * through the connectivity broadcast while at least one listener is added).
 */
public class NetworkMonitor {

	public interface NetworkListener {
		void onNetworkConnected();
		void onNetworkDisconnected();
	}

	private final Context context;
	private final List<NetworkListener> listeners = new ArrayList<NetworkListener>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			boolean connected = isConnected();
			// Iterating over a copy lets a listener add or remove listeners, itself included,
			// during its callback without a ConcurrentModificationException.
			for (NetworkListener l : new ArrayList<NetworkListener>(listeners)) {
				if (connected) l.onNetworkConnected(); else l.onNetworkDisconnected();
			}
		}
	};

	public NetworkMonitor(Context context) {
		this.context = context;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable() {
		return isConnected();
	}

	public boolean isMobileNetwork() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public void addListener(NetworkListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told once per broadcast
		// and the size check below counts only real additions.
		if (listener == null || listeners.contains(listener)) return;
		listeners.add(listener);
		// The receiver is registered only on the step from zero listeners to one, so it is never
		// registered twice.
		if (listeners.size() == 1) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else context.registerReceiver(receiver, filter);
		}
	}

	public void removeListener(NetworkListener listener) {
		// remove returns false for a listener that was never added, so the receiver is
		// unregistered only when a real removal empties the list.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			context.unregisterReceiver(receiver);
		}
	}

	public void addNetworkListener(NetworkListener listener) { addListener(listener); }
	public void removeNetworkListener(NetworkListener listener) { removeListener(listener); }
}
