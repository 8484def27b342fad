/*
 * Fills two list adapters with "name\naddress" strings. Paired devices are added once in onCreate,
 * and found devices arrive through a broadcast receiver while a discovery runs. Both lists share
 * one click listener, which reads the address from the text after the last newline. The receiver
 * is registered in onCreate and unregistered in onDestroy, which also cancels any running
 * discovery, so the two calls must stay paired.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby. Picking one
 * finishes with RESULT_OK and the device's address in EXTRA_DEVICE_ADDRESS. Each row reads
 * "name\naddress".
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter btAdapter;
	private ArrayAdapter<String> newDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// This is set first so that leaving by Back, or by any way other than a pick, reports
		// cancelled.
		setResult(Activity.RESULT_CANCELED);
		setTitle(R.string.select_device);

		ArrayAdapter<String> paired = new ArrayAdapter<String>(this, R.layout.device_name);
		newDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(paired);
		pairedList.setOnItemClickListener(onDeviceClick);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(newDevices);
		newList.setOnItemClickListener(onDeviceClick);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startDiscovery();
				// The scan button hides after one press, so a second scan needs a new screen.
				v.setVisibility(View.GONE);
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// The bonded set is checked for null. A device with no Bluetooth leaves btAdapter null,
		// and the list then gets only the none-paired row.
		if (btAdapter != null && btAdapter.getBondedDevices() != null) {
			for (BluetoothDevice device : btAdapter.getBondedDevices())
				paired.add(device.getName() + "\n" + device.getAddress());
		}
		// A count of zero adds a placeholder row instead of showing the title. That row has no
		// newline, so the click listener ignores it.
		if (paired.getCount() > 0)
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
		else
			paired.add(getString(R.string.none_paired));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (btAdapter != null)
			btAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}

	private void startDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		if (btAdapter == null)
			return;
		// A discovery that is already running is cancelled before a new one starts.
		if (btAdapter.isDiscovering())
			btAdapter.cancelDiscovery();
		btAdapter.startDiscovery();
	}

	private final AdapterView.OnItemClickListener onDeviceClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = ((TextView) v).getText().toString();
			// lastIndexOf keeps the address right even if a name holds a newline; for example,
			// "Pad\n00:11:22:33:44:55" yields "00:11:22:33:44:55".
			int nl = info.lastIndexOf('\n');
			// the "none paired / none found" rows carry no address
			if (nl < 0)
				return;
			if (btAdapter != null)
				btAdapter.cancelDiscovery();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(nl + 1));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because they already sit in the paired list. A device
				// with no name shows as "null" through string concatenation.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED)
					newDevices.add(device.getName() + "\n" + device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				setTitle(R.string.select_device);
				// The none-found placeholder is added only when the scan found nothing.
				if (newDevices.getCount() == 0)
					newDevices.add(getString(R.string.none_found));
			}
		}
	};
}
