/*
 * Finds, pairs and connects Bluetooth game-controller handles and adds a tile to connectedLayout
 * for each connected one. start() either turns the adapter on or goes straight to
 * autoConnectFromBondedDevices, and the STATE_ON broadcast leads to the same call. That method
 * connects bonded handles through the finder or starts discovery. Found handles collect in
 * foundDevicesMap and are connected or paired when discovery ends, and a finished bond leads to a
 * connect. Background threads poll the finder every three seconds and post each reported device to
 * mHandler; the volatile isConnected and ConnectTimes flags end those loops.
 */
package com.zenverex.vr.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.input.BluetoothDeviceFinder;
import com.zenverex.vr.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class BluetoothReceiver extends BroadcastReceiver {
	BluetoothAdapter mBluetoothAdapter = null;
	BluetoothDeviceFinder mHidConncetUtil;
	private Context mContext;
	/**
	 * Handles seen in the current discovery, keyed by MAC address so repeated ACTION_FOUND events
	 * store a device once; cleared whenever discovery starts.
	 */
	private HashMap<String, BluetoothDevice> foundDevicesMap = new HashMap<>();
	/**
	 * Addresses that already have a tile; checked in addConnectToLayout so a handle reported by
	 * many polls, or by both poll loops, is drawn only once.
	 */
	private HashMap<String, BluetoothDevice> ConnectedDevicesMap = new HashMap<String, BluetoothDevice>();

	private LinearLayout connectedLayout;
	private TextView handle_tips;
	private ImageView handle_indicator;
	private AnimationDrawable modePariAnim;
	/**
	 * A device counts as a handle when its name contains this constant or equals HANDLE_NAME_SKY
	 * exactly.
	 */
	private static String HANDLE_GAMESIR_NAME = "Gamesir";
	private static String HANDLE_NAME_SKY = "SKY-001";
	/**
	 * Shared by the poll threads, their callbacks and cleanReceiver; volatile so a loop sees a
	 * value set from another thread at its next check.
	 */
	volatile boolean isConnected = false;
	/**
	 * Poll count for the bonded-device loop; setting it to RETRY_TIMES + 1 makes that loop's
	 * condition false.
	 */
	volatile int ConnectTimes = 0;

	/**
	 * With 3, the bonded-device loop runs while ConnectTimes is 0, 1, 2 or 3: at most four polls,
	 * about twelve seconds.
	 */
	static int RETRY_TIMES = 3;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this receiver, so
	 * posted UI work runs there.
	 */
	Handler mHandler = new Handler();

	public BluetoothReceiver(Context context, BluetoothAdapter bluetoothAdapter, LinearLayout connectedLayout, TextView handle_tips, ImageView handle_indicator) {
		super();
		this.mContext = context;
		this.mBluetoothAdapter = bluetoothAdapter;
		this.mHidConncetUtil = new BluetoothDeviceFinder(context.getApplicationContext());
		this.connectedLayout = connectedLayout;
		this.handle_tips = handle_tips;
		this.handle_indicator = handle_indicator;
		
		// The pairing animation plays as the indicator background until cleanReceiver stops it.
		modePariAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.modepair);
		handle_indicator.setBackgroundDrawable(modePariAnim);
		modePariAnim.start();
		
		// The connection steps are HTML in a string resource, so they are rendered through
		// Html.fromHtml.
		handle_tips.setText(Html.fromHtml(context.getString(R.string.handle_connect_steps)));
	}

	public void start() {
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() only requests power-on; bonded devices are tried later, when
				// ACTION_STATE_CHANGED with STATE_ON arrives, provided registerReceiver has been
				// called.
				mBluetoothAdapter.enable();
			} else {
				autoConnectFromBondedDevices();
			}
		}
	}

	// Bluetooth Recevier
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// Defaults to -1 so broadcasts without a state extra match neither the STATE_ON nor the
		// STATE_OFF branch.
		int connectState = intent.getIntExtra(
				BluetoothAdapter.EXTRA_STATE, -1);

		// Other adapter states, such as turning on or off, match neither this branch nor the
		// STATE_OFF one at the end and are ignored.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& connectState == BluetoothAdapter.STATE_ON) {
			DebugLog.debug("mybluetooth", "打开蓝牙");
			autoConnectFromBondedDevices();

		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			DebugLog.debug("mybluetooth", "开始搜索");
			foundDevicesMap.clear();

		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

			if(device != null) {
				if(device.getName() != null) {
					if(device.getName().trim().contains(HANDLE_GAMESIR_NAME) || HANDLE_NAME_SKY.equals(device.getName())) {
						if (!foundDevicesMap.containsKey(device.getAddress())) {
							foundDevicesMap.put(device.getAddress(), device);
							DebugLog.debug("mybluetooth", "找到设备 " + device.getName()
									+ " MAC = " + device.getAddress());
							// Cancelling discovery on the first new handle triggers
							// ACTION_DISCOVERY_FINISHED, which connects or pairs right away
							// instead of waiting for the scan to end.
							if (mBluetoothAdapter.isDiscovering()) {
								mBluetoothAdapter.cancelDiscovery();
							}
						}
					}
				}
			} else {
				DebugLog.debug("mybluetooth", "找到设备");
			}


		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			DebugLog.debug("mybluetooth", "搜索结束");
			// An empty map means no handle was seen, so discovery restarts; this repeats until one
			// appears.
			if (foundDevicesMap.size() > 0) {
				for (HashMap.Entry<String, BluetoothDevice> entry : foundDevicesMap
						.entrySet()) {
					Set<BluetoothDevice> bondedDevices = mBluetoothAdapter
							.getBondedDevices();
					DebugLog.debug("mybluetooth", "获取已配对列表");
					if (bondedDevices.size() > 0) {
						boolean bonded = false;
						// Each bonded device is compared by address; on a match the bonded object,
						// not the discovered one, is passed to connectDevice.
						for (BluetoothDevice d : bondedDevices) {
							if (d.getAddress().equals(entry.getKey())) {
								DebugLog.debug("mybluetooth", "从已配对 开始连接 "
										+ entry.getValue().getName() + " MAC = "
										+ entry.getValue().getAddress());
								mHidConncetUtil.connectDevice(d);
								bonded = true;
							}
						}
						// A found handle not in the bonded set is paired; the bond broadcast below
						// then connects it.
						if (!bonded) {
							DebugLog.debug("mybluetooth", "开始配对 "
									+ entry.getValue().getName() + " MAC = "
									+ entry.getValue().getAddress());
							mHidConncetUtil.pairDevice(entry.getValue());
						}
					} else {
						// With no bonded devices at all, each found entry is paired; entries only
						// enter the map after the same name test in ACTION_FOUND.
						if (entry.getValue().getName().trim()
								.contains(HANDLE_GAMESIR_NAME) || entry.getValue().getName().equals(HANDLE_NAME_SKY)) {
							mHidConncetUtil.pairDevice(entry.getValue());
						}
					}
				}

			} else {
				if (mBluetoothAdapter != null) {
					DebugLog.debug("mybluetooth", "没搜索到设备,重新开始搜索");
					mBluetoothAdapter.startDiscovery();
				}
			}

		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

			int curr_bondStatus = intent.getIntExtra(
					BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			int before_bondStatus = intent.getIntExtra(
					BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
					BluetoothDevice.BOND_NONE);
			if (device != null) {
				if (device.getName() != null) {
					if (device.getName().trim().contains(HANDLE_GAMESIR_NAME) || HANDLE_NAME_SKY.equals(device.getName())) {
						DebugLog.debug("mybluetooth", "小鸡手柄 当前绑定状态  = "
								+ curr_bondStatus + " 上次绑定状态 = "
								+ before_bondStatus);
						// Only the BONDING to BONDED transition connects, so an existing bond or a
						// failed attempt starts nothing here.
						if (curr_bondStatus == BluetoothDevice.BOND_BONDED
								&& before_bondStatus == BluetoothDevice.BOND_BONDING) {
							DebugLog.debug("mybluetooth", "小鸡手柄 配对成功");
							mHidConncetUtil.connectDevice(device);
						}
					}
				}
			}

		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

			DebugLog.debug("mybluetooth", "ACTION_ACL_CONNECTED == "+ Calendar.getInstance().getTime().toLocaleString());

			if(device != null) {
				if(device.getName() != null) {
					if(device.getName().trim().contains(HANDLE_GAMESIR_NAME) || HANDLE_NAME_SKY.equals(device.getName())) {
						// Reset so the new thread loops. This loop has no attempt limit: it stops
						// only when a poll reports a device or cleanReceiver sets the flag.
						isConnected = false;
						// Poll the connected devices every 3 seconds until a handle shows up
						new Thread(new Runnable() {

							@Override
							public void run() {
								while (!isConnected) {
									// Every device the callback lists is treated as a connected
									// handle; there is no name check here.
									mHidConncetUtil.loadConnectedDevices(new BluetoothDeviceFinder.DeviceListCallback() {

										@Override
										public void getSuccess(ArrayList<BluetoothDevice> aList) {
											DebugLog.debug("mybluetooth", "ACL_CONNECTED thread id " + Thread.currentThread().getId() + "  ACL_CONNECTED getSuccess == "+ Calendar.getInstance().getTime().toLocaleString() + "  size=" + aList.size());
											for (final BluetoothDevice device : aList) {
												DebugLog.debug("mybluetooth", "ACL_CONNECTED thread id " + Thread.currentThread().getId() + " 小鸡手柄已连接 "+ device.getName() + " MAC = "+ device.getAddress());
												isConnected = true;
												// Setting the counter past RETRY_TIMES also ends the
												// bonded-device loop if it is running.
												ConnectTimes = RETRY_TIMES + 1;

												// The callback may run off the UI thread, so the
												// tile is built on mHandler's thread.
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														addConnectToLayout(device);
													}
												});

												// Discovery resumes after a connection, so further
												// handles can still be found and handled by the
												// branches above.
												if (!mBluetoothAdapter.isDiscovering()) {
													mBluetoothAdapter.startDiscovery();
												}
											}
										}
									});
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				}
			}


		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& connectState == BluetoothAdapter.STATE_OFF) {
			DebugLog.debug("mybluetooth", "蓝牙关闭");

		}
	}


	/**
	 * Builds a tile with an online icon and the device name plus a suffix. It touches views, so
	 * callers post it to mHandler.
	 */
	public void addConnectToLayout(BluetoothDevice device) {
		if(!ConnectedDevicesMap.containsKey(device.getAddress())) {
			ConnectedDevicesMap.put(device.getAddress(), device);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final LinearLayout handle_item_container = new LinearLayout(mContext);
			handle_item_container.setOrientation(LinearLayout.VERTICAL);

			// Right and top margins come from a dimension resource converted to pixels, spacing
			// the tiles apart.
			lp2.rightMargin = (int)mContext.getResources().getDimension(R.dimen.dp_10);
			lp2.topMargin = (int)mContext.getResources().getDimension(R.dimen.dp_10);
			handle_item_container.setLayoutParams(lp2);
			handle_item_container.setGravity(Gravity.CENTER);
			handle_item_container.setFocusable(true);

			ImageView handle_item_iamge = new ImageView(mContext);
			handle_item_iamge.setImageResource(R.drawable.handle_online);
			handle_item_iamge.setLayoutParams(new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.dp_80), (int)mContext.getResources().getDimension(R.dimen.dp_80)));

			TextView handle_item_name = new TextView(mContext);
			handle_item_name.setText(device.getName() + mContext.getString(R.string.handler_connected));
			handle_item_name.setTextColor(Color.WHITE);
			handle_item_name.setLayoutParams(lp);


			handle_item_container.addView(handle_item_iamge);
			handle_item_container.addView(handle_item_name);
			// Index 0 puts the newest tile first.
			connectedLayout.addView(handle_item_container, 0);
		}
	}


	public void autoConnectFromBondedDevices() {
		if (mBluetoothAdapter != null) {

			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
			Set<BluetoothDevice> bondedDevices = mBluetoothAdapter
					.getBondedDevices();
			if (bondedDevices.size() > 0) {
				DebugLog.debug("mybluetooth", "已配对列表个数 = " + bondedDevices.size());
				int count = 0;
				for (BluetoothDevice blue : bondedDevices) {
					// A null name is skipped before the name checks, which would otherwise throw.
					if(blue.getName() != null && (blue.getName().contains(HANDLE_GAMESIR_NAME) || blue.getName().equals(HANDLE_NAME_SKY))) {
						count++;
						DebugLog.debug("mybluetooth", "从已配对列表中 开始自动连接小鸡手柄");
						if (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}
						DebugLog.debug("mybluetooth", blue.getName());
						DebugLog.debug("mybluetooth", blue.getAddress());
						DebugLog.debug("mybluetooth", "State " + blue.getBondState());
						// Each matching bonded handle gets its own connect request; count records
						// how many were requested.
						mHidConncetUtil.connectDevice(blue);
					}
				}

				// No bonded handle matched, so discovery takes over, and ACTION_FOUND handling
				// continues from there.
				if (count == 0) {
					DebugLog.debug("mybluetooth", "从已配对列表中无小鸡手柄,搜索蓝牙设备");
					if (!mBluetoothAdapter.isDiscovering()) {
						mBluetoothAdapter.startDiscovery();
					}
				} else {
					// Reset so this loop gets its full budget even after earlier runs.
					ConnectTimes = 0;
					// Poll the connected devices every 3 seconds, at most RETRY_TIMES + 1 times
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Trace if each callback runs before its sleep ends: empty polls move
							// ConnectTimes 0 to 1, 2, then 3, which starts discovery; a fourth
							// empty poll gives 4 and the loop stops.
							while (ConnectTimes <= RETRY_TIMES && !isConnected) {
								mHidConncetUtil.loadConnectedDevices(new BluetoothDeviceFinder.DeviceListCallback() {
									@Override
									public void getSuccess(ArrayList<BluetoothDevice> aList) {
										DebugLog.debug("mybluetooth", "auto Connect thread id " + Thread.currentThread().getId() + "  ACL_CONNECTED getSuccess == "+ Calendar.getInstance().getTime().toLocaleString() + "  size=" + aList.size());
										for (final BluetoothDevice device : aList) {
											DebugLog.debug("mybluetooth", "auto Connect thread id " + Thread.currentThread().getId() + " 小鸡手柄已连接 "+ device.getName() + " MAC = "+ device.getAddress());

											mHandler.post(new Runnable() {
												@Override
												public void run() {
													addConnectToLayout(device);
												}
											});

											// Together with isConnected this ends the loop and the
											// ACL-triggered loop.
											ConnectTimes = RETRY_TIMES + 1;

											isConnected = true;
											if (!mBluetoothAdapter.isDiscovering()) {
												mBluetoothAdapter.startDiscovery();
											}
										}

										// Increments after the device loop as well, so a
										// successful poll leaves ConnectTimes at RETRY_TIMES + 2.
										ConnectTimes++;
										// From the third poll on, discovery starts if idle; this
										// also runs after a success, as the counter is then past
										// the limit.
										if(ConnectTimes >= RETRY_TIMES) {
											DebugLog.debug("mybluetooth", "查询连接状态超过4次  开始重新搜索");
											if (!mBluetoothAdapter.isDiscovering()) {
												mBluetoothAdapter.startDiscovery();
											}
										}
									}
								});
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			} else {
				DebugLog.debug("mybluetooth", "没有已配对的设备");
				if (!mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.startDiscovery();
				}
			}
		}

	}


	public void registerReceiver() {
		// Register for Bluetooth adapter and device broadcasts
		IntentFilter filter = new IntentFilter();
		// Each of these six actions has a matching branch in onReceive.
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered on mContext; cleanReceiver unregisters from the same context.
		mContext.registerReceiver(this, filter);
	}

	public void cleanReceiver() {
		// Setting the flag ends both poll loops at their next check, so their threads stop after
		// teardown.
		if(!isConnected) {
			isConnected = true;
		}
		if(modePariAnim != null && modePariAnim.isRunning()) {
			modePariAnim.stop();
		}
		// Android throws for a receiver that was never registered, so registerReceiver must have
		// been called first.
		mContext.unregisterReceiver(this);
	}
}
