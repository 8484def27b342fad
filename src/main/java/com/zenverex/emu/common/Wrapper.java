package com.zenverex.emu.common;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth state for net play; a device without Bluetooth reports it off and not discoverable.
 */
public class Wrapper {
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static boolean isBluetoothDiscoverable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null
				&& adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}
}
