package com.zenverex.vr.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * A pad found among the bonded or discovered devices, with the sockets its connector opened.
 */
public class FoundDevice {
	public final String NAME;
	public final BluetoothDevice DEVICE;
	private BluetoothSocket controlSocket, interruptSocket;

	public FoundDevice(String name, BluetoothDevice device) {
		this.NAME = name;
		this.DEVICE = device;
	}

	public BluetoothSocket getControlSocket() {
		return controlSocket;
	}

	public void setControlSocket(BluetoothSocket socket) {
		this.controlSocket = socket;
	}

	public BluetoothSocket getInterruptSocket() {
		return interruptSocket;
	}

	public void setInterruptSocket(BluetoothSocket socket) {
		this.interruptSocket = socket;
	}
}
