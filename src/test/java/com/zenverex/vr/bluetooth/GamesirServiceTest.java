/*
 * Runs GamesirService against a Robolectric Bluetooth device that is bonded and named as a Gamesir
 * pad. The pad's raw reports are written into an RFCOMM socket's input, and the key and stick
 * broadcasts are caught through CodeReceiverHelper. The Mojing test checks that
 * GamesirDriver.mojing maps each of 96 input bits to its own single output bit.
 */
package com.zenverex.vr.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenverex.gamesir.service.CodeReceiverHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GamesirServiceTest {
	/**
	 * Each key event, in the order received, as "down N" or "up N"; sticks holds the last 3D
	 * values.
	 */
	final List<String> keys = new ArrayList<String>();
	float[] sticks;

	/** A Gamesir report: 0xC4, sticks at 2-5, buttons at 8 (A = 1) and 9, the hat at 10 (1 = north). */
	static byte[] report(int buttons, int hat, int leftX) {
		// Byte 0 is 0xA1, ahead of the 0xC4 marker at index 1, so the documented offsets count
		// from the start of the array; 0x80 is a centered stick.
		byte[] r = {(byte) 0xA1, (byte) 0xC4, (byte) leftX, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, (byte) buttons, 0, (byte) hat, 0};
		return r;
	}

	private void waitFor(OutputStream pad, byte[] report, String key) throws Exception {
		// Writes the same report again every 20 ms, up to 200 times (about 4 s), idling the main
		// looper so broadcasts reach the listener. On timeout it returns quietly and the asserts
		// below fail instead.
		for (int i = 0; i < 200 && !keys.contains(key); i++) {
			pad.write(report);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void connectsToABondedPadAndBroadcastsItsKeys() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice pad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(pad).setName("Gamesir-G3s");
		shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
		new CodeReceiverHelper(RuntimeEnvironment.getApplication(), new CodeReceiverHelper.GamesirListener() {
			public void onGamesirKeyDown(int key) { keys.add("down " + key); }
			public void onGamesirKeyUp(int key) { keys.add("up " + key); }
			public void onGamesir3D(float[] values) { sticks = values; }
		}).registerKeyReceiver();

		ServiceController<GamesirService> service = Robolectric.buildService(GamesirService.class,
				new Intent().putExtra("blue_mac", pad.getAddress())).create().startCommand(0, 1);
		// Waits up to about 2 s for the connector to report a connection.
		for (int i = 0; i < 200 && !GamesirBTConnector.isConnected(); i++)
			Thread.sleep(10);
		OutputStream padOut = shadowOf(pad.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
		// Button A (0x01) and hat 1 (north) are pressed together, with the left stick pushed to
		// 0xFF.
		waitFor(padOut, report(0x01, 0x01, 0xFF), "down " + KeyEvent.KEYCODE_BUTTON_3);
		// Everything is released and the left stick is back at 0x80.
		waitFor(padOut, report(0, 0, 0x80), "up " + KeyEvent.KEYCODE_BUTTON_3);
		BluetoothInstance.get().getBTConnector().stopDriverThread();
		padOut.write(report(0, 0, 0x80));
		service.destroy();

		String a = " " + KeyEvent.KEYCODE_BUTTON_3, north = " " + KeyEvent.KEYCODE_DPAD_UP;
		// The two downs may arrive in either order, so they are compared as a set; both must come
		// before both ups.
		assertEquals(new HashSet<String>(Arrays.asList("down" + a, "down" + north)), new HashSet<String>(keys.subList(0, 2)));
		assertEquals(new HashSet<String>(Arrays.asList("up" + a, "up" + north)), new HashSet<String>(keys.subList(2, 4)));
		// Four events in all: repeating the same report produces no extra key events.
		assertEquals(4, keys.size());
		// After the release report, all four stick values are 0 within 0.01.
		assertArrayEquals(new float[] {0, 0, 0, 0}, sticks, 0.01f);
		assertTrue(!GamesirBTConnector.isConnected());
	}

	@Test
	public void mojingReportsAreUnscrambledBitForBit() {
		GamesirDriver driver = new GamesirDriver("Mojing", null, null, true, null, null);
		Set<String> seen = new HashSet<String>();
		for (int bit = 0; bit < 96; bit++) {
			int[] src = new int[16];
			// Sets one bit, high bit first, in bytes 2 to 13: bit 10 gives src[3] = 0x80 >> 2 =
			// 0x20.
			src[2 + bit / 8] = 0x80 >> (bit % 8);
			int[] out = driver.mojing(src);
			StringBuilder set = new StringBuilder();
			for (int i = 0; i < out.length; i++)
				for (int b = 0; b < 8; b++)
					if ((out[i] >> b & 1) == 1)
						set.append(i).append('.').append(b).append(' ');
			// The whole string must match one "byte.bit " entry, so each output has exactly one
			// set bit, in bytes 2 to 13.
			assertTrue(set + "", set.toString().matches("(1[0-3]|[2-9])\\.[0-7] "));
			seen.add(set.toString());
		}
		// 96 different outputs, so no two input bits map to the same output bit.
		assertEquals(96, seen.size());
	}
}
