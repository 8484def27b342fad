package com.zenverex.input;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothProfile.ServiceListener;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 此类用于连接某个pc手柄设备
 */
@SuppressLint("NewApi")
public class BluetoothDeviceFinder {
	
	ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	//蓝牙手柄设备
	BluetoothDevice device;
	//获取所有手柄设备后的回调接口
	DeviceListCallback callback;
	//连接监听
	private ServiceListener connectListener;
	//自动连接监听
	private ServiceListener autoConnectListener;
	
	Context context;
	
	public BluetoothDeviceFinder(Context context) {
	
		connectListener = new GamesirProfileListener(this);
		autoConnectListener = new AutoConnectListener(this);
		
		this.context = context;
	}
	
	/**
	 * Finds BluetoothProfile.INPUT_DEVICE (named HID_HOST since Android 9) by name through
	 * reflection. Returns -1 if no public static final field has that name or if reading it fails.
	 */
	@SuppressLint("NewApi")
	public static int inputProfileId() {
		Field[] fields  = BluetoothProfile.class.getFields();
		for(Field field:fields) {
			int modifiers = field.getModifiers();
			if (!(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers))) { 
				continue; 
			}
			try {
				if(field.getName().equals("INPUT_DEVICE") || field.getName().equals("HID_HOST")) {
					return field.getInt(null);
				}
			} catch(Exception ex) {}

		}
		return -1;
	}
	
	/**
	 * Only asks for the profile proxy. The actual connect to dev happens later in
	 * AutoConnectListener, once the service connects.
	 */
	public void connectDevice(BluetoothDevice dev) {
		this.device = dev;
		try {
			// Any failure is swallowed, including the case where getDefaultAdapter returns null on
			// a device without Bluetooth.
			BluetoothAdapter
			.getDefaultAdapter()
			.getProfileProxy(this.context, autoConnectListener, inputProfileId());
		}catch(Exception ex){}
	}
	
	public void pairDevice(BluetoothDevice dev) {
		this.device = dev;
		
		try {
			// createBond is called through reflection. Failures are only printed, so callers get
			// no signal.
			Method method = BluetoothDevice.class.getMethod("createBond");
			method.invoke(this.device);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The device list arrives asynchronously through callback, filled in by
	 * GamesirProfileListener, or at once and empty when no profile proxy can be had.
	 */
	public void loadConnectedDevices(DeviceListCallback callback) {
		this.callback = callback;
		
		boolean requested = false;
		try {
			requested = BluetoothAdapter
			.getDefaultAdapter()
			.getProfileProxy(this.context, connectListener, inputProfileId());
		}catch(Exception ex){}
		if (!requested && callback != null) {
			callback.getSuccess(new ArrayList<BluetoothDevice>());
		}

	}
	
	public interface DeviceListCallback {
		public void getSuccess(ArrayList<BluetoothDevice> devices);
	}
}
