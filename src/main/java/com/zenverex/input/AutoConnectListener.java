/*
 * Profile listener for BluetoothDeviceFinder.connectDevice: once the input proxy connects, it
 * appends each connected device whose name passes fixed name checks to the owner's list, then
 * calls the proxy's connect method by reflection for the owner's chosen device.
 */
package com.zenverex.input;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;

import java.lang.reflect.Method;

//添加手柄设备到设备列表中，如果蓝牙手柄设备存在，就连接该设备
class AutoConnectListener implements ServiceListener {
	
	final BluetoothDeviceFinder owner;

	AutoConnectListener(BluetoothDeviceFinder owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(int profileInt, BluetoothProfile profile) {
		try {
			// Other profile ids are ignored, and any exception, including a failed reflective
			// call, is swallowed.
			if (profileInt == BluetoothDeviceFinder.inputProfileId()) {

				for (BluetoothDevice device : profile.getConnectedDevices()) {
					if(device.getName() != null && (device.getName().trim().contains("Gamesir") || "SKY-001".equals(device.getName()))) {
						// 将设备加入到设备列表数组
						owner.devices.add(device);
					}

				}
				
				if(owner.device != null) {
					Method method = profile.getClass().getMethod("connect", BluetoothDevice.class);
					method.invoke(profile, owner.device);
				}
			}

		} catch (Exception ex) {

		}

	}

	@Override
	public void onServiceDisconnected(int arg0) {

	}

}
