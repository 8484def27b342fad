package com.zenverex.vr.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The Bluetooth state of the service that connects pads: the adapter, the pad being connected,
 * its connector, and the discovery listener that records pads a scan finds.
 */
public class BluetoothInstance {
	private static BluetoothInstance instance;

	private final Context context;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private FoundDevice foundDevice;
	private GamesirBTConnector btConnector;
	private BroadcastReceiver discoveryListener;

	private BluetoothInstance(Context context) {
		this.context = context;
	}

	/** Keeps the instance while the same context asks again. */
	public static void initInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new BluetoothInstance(context);
		}
	}

	public static BluetoothInstance get() {
		return instance;
	}

	public boolean isOn() {
		return adapter != null && adapter.isEnabled();
	}

	/** Switches the adapter on; false when there is none or it refuses. */
	public boolean initBluetooth() {
		return adapter != null && (adapter.isEnabled() || adapter.enable());
	}

	public boolean isDiscovering() {
		return adapter != null && adapter.isDiscovering();
	}

	/** Scans; a pad the scan finds becomes BluetoothManager's found device. */
	public void startDiscovery() {
		if (discoveryListener == null) {
			discoveryListener = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String name = device == null ? null : device.getName();
					if (name != null && (name.contains("Gamesir") || name.contains("Mojing"))) {
						BluetoothManager.setFoundDevice(new FoundDevice(name.trim(), device));
						BluetoothManager.setFoundGamepad(true);
					}
				}
			};
			context.registerReceiver(discoveryListener, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		}
		if (adapter != null) {
			adapter.startDiscovery();
		}
	}

	public void stopDiscovery() {
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public void unregisterListeners() {
		if (discoveryListener != null) {
			context.unregisterReceiver(discoveryListener);
			discoveryListener = null;
		}
	}

	public FoundDevice getFoundDevice() {
		return foundDevice;
	}

	public void setFoundDevice(FoundDevice foundDevice) {
		this.foundDevice = foundDevice;
	}

	public GamesirBTConnector getBTConnector() {
		return btConnector;
	}

	public void setBTConnector(GamesirBTConnector btConnector) {
		this.btConnector = btConnector;
	}
}
