/*
 * Walks the pad pairing screen through one Bluetooth session under Robolectric. The test enables
 * the adapter, installs a fake input profile as the HID host proxy and broadcasts two devices
 * found during discovery. Marking one device as bonded must make the screen connect it through the
 * profile. An ACL connected broadcast must then add a row to the connected list that shows the
 * device's name. The main looper is idled after each group of broadcasts so the receivers' posted
 * work runs before the checks.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.vr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HandleConnectActivityTest {

	/** The input-device profile as the system gives it: connect links a pad. */
	public static class InputProfile implements BluetoothProfile {
		/**
		 * A copy-on-write list, so iterating on one thread while connect adds on another never
		 * throws a concurrent modification.
		 */
		final List<BluetoothDevice> connected = new CopyOnWriteArrayList<BluetoothDevice>();
		/**
		 * BluetoothProfile itself does not declare connect; here it only records the device, and a
		 * second call records the same device twice.
		 */
		public boolean connect(BluetoothDevice device) { return connected.add(device); }
		public List<BluetoothDevice> getConnectedDevices() { return connected; }
		/**
		 * Ignores the requested states and returns every recorded device.
		 */
		public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) { return connected; }
		/**
		 * A device counts as connected exactly when connect has recorded it.
		 */
		public int getConnectionState(BluetoothDevice d) { return connected.contains(d) ? STATE_CONNECTED : STATE_DISCONNECTED; }
		public void onServiceConnected(IBinder binder) {}
		public void onServiceDisconnected() {}
		public BluetoothAdapter getAdapter() { return BluetoothAdapter.getDefaultAdapter(); }
	}

	@Test
	public void scansPairsAndConnectsAPad() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		InputProfile input = new InputProfile();
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, input);
		BluetoothDevice pad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(pad).setName("Gamesir-G3s");
		BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(phone).setName("Phone");

		HandleConnectActivity screen = Robolectric.buildActivity(HandleConnectActivity.class).setup().get();
		// Opening the screen must already have started discovery.
		assertTrue(adapter.isDiscovering());
		screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		// The other device is found first; only the pad is expected to be connected later.
		for (BluetoothDevice found : new BluetoothDevice[] {phone, pad})
			screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(pad).setBondState(BluetoothDevice.BOND_BONDED);
		// The bond is set both on the device and in the adapter's bonded set, so any lookup the
		// receiver makes agrees with the broadcast.
		shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly the pad, recorded once.
		assertEquals(Collections.singletonList(pad), input.getConnectedDevices());

		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
		LinearLayout connected = (LinearLayout) screen.findViewById(R.id.connectedLayout);
		// Waits up to 200 rounds of 10 ms for the connected row; its second child holds the name
		// text.
		for (int i = 0; i < 200 && connected.getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView name = (TextView) ((LinearLayout) connected.getChildAt(0)).getChildAt(1);
		assertEquals("Gamesir-G3s connected", name.getText().toString());
	}
}
