/*
 * Connects the app to Bluetooth game handles and tracks whether one is connected. start() or an
 * adapter STATE_ON broadcast leads to autoConnectFromBondedDevices, which starts GamesirService
 * with the MAC of each paired handle, or starts discovery when none is paired. The "spp_success"
 * and "spp_disconnect" broadcasts set the connected flag and update the tips button.
 * registerReceiver must run before those broadcasts can arrive, and cleanReceiver must be paired
 * with it.
 */
package com.zenverex.vr.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Button;

import com.zenverex.input.BluetoothDeviceFinder;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VRBluetoothReceiver extends BroadcastReceiver {
	Context mContext;
	private BluetoothAdapter mBluetoothAdapter = null;

	private BluetoothDeviceFinder mHidConncetUtil;

	private HashMap<String, BluetoothDevice> foundDevicesMap = new HashMap<String, BluetoothDevice>();
	private HashMap<String, BluetoothDevice> ConnectedDevicesMap = new HashMap<String, BluetoothDevice>();

	/**
	 * Set only by addConnectToLayout, and only the first time a given address is cached; the
	 * no-argument connectToSpp reads it.
	 */
	private BluetoothDevice currentBluetoothDevice;// 当前连接的手柄

	Button handle_tips;

	/**
	 * Set true only by "spp_success", and false by "spp_disconnect" or by the adapter turning off;
	 * isConneced returns it.
	 */
	private boolean isConnected = false;
	private int ConnectTimes = 0;

	/**
	 * autoConnectFromBondedDevices matches these names: "Gamesir" anywhere in the device name,
	 * "Mojing3" only as the exact name.
	 */
	private static String HANDLE_GAMESIR_NAME = "Gamesir";
	private static String HANDLE_NAME_SKY = "Mojing3";
	private static int RETRY_TIMES = 3;
	/**
	 * Bound to the Looper of the thread that builds this receiver, so the button updates posted
	 * from onReceive run on that thread; construct the receiver on the UI thread.
	 */
	private Handler mHandler = new Handler();


	public VRBluetoothReceiver(Context mContext, BluetoothAdapter mBluetoothAdapter, Button handle_tips) {
		super();
		this.mContext = mContext;
		this.mBluetoothAdapter = mBluetoothAdapter;
		mHidConncetUtil = new BluetoothDeviceFinder(
				mContext.getApplicationContext());
		this.handle_tips = handle_tips;
	}

	// 启动蓝牙
	public void start() {
		if (mBluetoothAdapter != null) {
			// enable() returns before the adapter is on, so auto-connect is left to the STATE_ON
			// broadcast handled in onReceive, which only arrives after registerReceiver.
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			} else {
				autoConnectFromBondedDevices();
			}
		}
	}


	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		final BluetoothDevice device = (BluetoothDevice) intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// -1 is the fallback for intents without EXTRA_STATE, so the two ACTION_STATE_CHANGED
		// branches match only real ON or OFF states.
		final int blueTempState = intent.getIntExtra(
				BluetoothAdapter.EXTRA_STATE, -1);

		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& blueTempState == BluetoothAdapter.STATE_ON) {
			// 打开蓝牙
			DebugLog.debug("mybluetooth", "打开蓝牙");
			autoConnectFromBondedDevices();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			DebugLog.debug("mybluetooth", "开始搜索");
			foundDevicesMap.clear();
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// 搜索发现的设备不在此处理
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			DebugLog.debug("mybluetooth", "搜索结束");
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// 配对状态变化不做处理
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& blueTempState == BluetoothAdapter.STATE_OFF) {
			DebugLog.debug("mybluetooth", "蓝牙关闭");
			isConnected = false;
		} else if ("spp_success".equals(action)) {
			// "connect_driver" and "connect_name" are extras of the broadcast sent when the SPP
			// link comes up; here they are only logged and shown on the button.
			final String driverName = intent
					.getStringExtra("connect_driver");
			final String deviceName = intent
					.getStringExtra("connect_name");
			DebugLog.debug("mybluetooth", "spp连接成功 " + deviceName
					+ " ---  " + driverName);
			isConnected = true;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					handle_tips.setText(deviceName+ mContext.getString(R.string.handler_connected));
				}
			});


		} else if ("spp_disconnect".equals(action)) {
			// 断开连接
			final String driverName = intent
					.getStringExtra("connect_driver");
			final String deviceName = intent
					.getStringExtra("connect_name");
			DebugLog.debug("mybluetooth", "spp断开连接  " + deviceName
					+ " ---  " + driverName);
			isConnected = false;
			// Resets the button to its add-handle text once the SPP link is gone.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					handle_tips.setText(R.string.manager_handle_add);
					
				}
			});
		}
	}

	public boolean isConneced() {
		return isConnected;
	}

	/**
	 * 获得当前连接的蓝牙设备
	 */
	public BluetoothDevice getCurrentBluetoothDevice() {
		return currentBluetoothDevice;
	}



	/**
	 * 创建gamesirService服务
	 *
	 */
	public void connectToSpp() {
		// Precondition: addConnectToLayout must have set currentBluetoothDevice, otherwise
		// getName() throws a NullPointerException.
		DebugLog.debug("blueconn",
				"connectToSpp " + getCurrentBluetoothDevice().getName());
		Intent intent = new Intent(mContext, GamesirService.class);
		// GamesirService receives the handle's MAC under "blue_mac"; calling startService on a
		// running service delivers the new intent to the same instance.
		intent.putExtra("blue_mac", getCurrentBluetoothDevice().getAddress());
		mContext.startService(intent);
	}

	public void connectToSpp(BluetoothDevice device) {
		DebugLog.debug("blueconn", "connect To Spp " + device.getName());
		Intent intent = new Intent(mContext, GamesirService.class);
		intent.putExtra("blue_mac", device.getAddress());
		mContext.startService(intent);
	}



	/**
	 * 断开服务
	 *
	 */
	public void disconnectToSpp() {
		// Stops the service whatever MAC it was started with, because the intent names only the
		// class.
		Intent intent = new Intent(mContext, GamesirService.class);
		mContext.stopService(intent);
	}

	public void addConnectToLayout(final BluetoothDevice device) {
		// A duplicate address leaves both the map and currentBluetoothDevice unchanged, so the
		// first device cached for an address stays current.
		if (!ConnectedDevicesMap.containsKey(device.getAddress())) // 缓存已连接的设备
		{
			ConnectedDevicesMap.put(device.getAddress(), device);
			currentBluetoothDevice = device;
		}


	}

	public void autoConnectFromBondedDevices() {
		if (mBluetoothAdapter != null) {

			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}

			// 获取已配对的蓝牙设备
			Set<BluetoothDevice> bondedDevices = mBluetoothAdapter
					.getBondedDevices();

			if (bondedDevices.size() > 0) {
				DebugLog.debug("mybluetooth", "已配对列表个数 = "
						+ bondedDevices.size());

				int HandsCount = 0;

				// 蓝牙已经存在配对的设备
				for (Iterator<BluetoothDevice> it = bondedDevices.iterator(); it
						.hasNext();) {
					final BluetoothDevice device = it.next();

					// && binds tighter than ||, so a null name fails the first test, and
					// HANDLE_NAME_SKY.equals(null) returns false instead of throwing.
					if (device.getName() != null && device.getName().contains(HANDLE_GAMESIR_NAME)
							|| HANDLE_NAME_SKY.equals(device.getName())) {

						HandsCount++;

						DebugLog.debug("mybluetooth",
								"从已配对列表中 开始自动连接手柄");
						// Discovery is cancelled before each connect, because an ongoing scan
						// slows Bluetooth connections.
						if (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}

						// Every matching paired device gets its own startService call. With two
						// paired handles the service is started twice, and the later MAC arrives
						// last.
						connectToSpp(device);
								

					}
				}

				// HandsCount only decides whether to scan. Discovery starts only when no paired
				// device matched a handle name.
				if (HandsCount == 0) {
					// 没有已配对的手柄，则搜索其他蓝牙设备
					DebugLog.debug("mybluetooth",
							"从已配对列表中 无手柄,搜索蓝牙设备");

					if (!mBluetoothAdapter.isDiscovering()) {
						mBluetoothAdapter.startDiscovery();
					}
				}
			} else {
				DebugLog.debug("mybluetooth", "没有已配对的设备");
				// 没有已配对的设备，则搜索其他蓝牙设备
				if (!mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.startDiscovery();
				}
			}
		}
	}


	public void registerReceiver() {
		DebugLog.debug("mybluetooth", " spp registerReceiver");
		IntentFilter intenFilter = new IntentFilter();
		intenFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intenFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intenFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intenFilter.addAction("spp_success");
		intenFilter.addAction("spp_disconnect");
		intenFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intenFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intenFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// Registered on mContext, so cleanReceiver must use the same context.
		mContext.registerReceiver(this, intenFilter);
	}

	public void cleanReceiver() {
		DebugLog.debug("mybluetooth", " spp cleanReceiver");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so call
		// this once per registerReceiver.
		mContext.unregisterReceiver(this);
	}

}
