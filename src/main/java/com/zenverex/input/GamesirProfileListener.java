/*
 * Profile listener for BluetoothDeviceFinder.loadConnectedDevices: when the proxy connects, it
 * rebuilds the owner's device list from connected devices whose names pass fixed checks, then
 * hands that list to the owner's callback.
 */
package com.zenverex.input;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;

//枚举所有已连接的手柄，并填充入手柄列表中
class GamesirProfileListener implements ServiceListener {
	
	final BluetoothDeviceFinder owner;

	GamesirProfileListener(BluetoothDeviceFinder owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(int profileInt, BluetoothProfile profile) {
		try {
			if (profileInt == BluetoothDeviceFinder.inputProfileId()) {
				// Clearing first keeps repeated loads from duplicating entries.
				owner.devices.clear();
				for (BluetoothDevice device : profile.getConnectedDevices()) {
					// A device with a null name cannot be matched and is skipped.
					String name = device.getName();
					if(name != null && (name.trim().contains("Gamesir") || "SKY-001".equals(name) || name.contains("Mojing"))) {
						owner.devices.add(device);
					}
				}
			}
			// This runs even for another profile id, with the list unchanged; the callback
			// receives the owner's own list, and a null callback throws into the empty catch.
			owner.callback.getSuccess(owner.devices);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onServiceDisconnected(int arg0) {

	}

}
