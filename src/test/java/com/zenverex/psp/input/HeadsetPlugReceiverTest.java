/*
 * Loops a pad frame with button bit 4 held through the shadow microphone, builds the PSP Main and
 * plugs in a headset with a microphone by broadcast. It then waits for BUTTON_1 to reach NativeApp
 * before unplugging.
 */
package com.zenverex.psp.input;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.henrikrydgard.libnative.NativeApp;
import com.zenverex.emu.psp.Main;
import com.zenverex.input.AudioKeyDecoder;
import com.zenverex.input.PadSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void theAudioJackPadsKeysReachTheEngine() throws Exception {
		AudioKeyDecoder.lastBits = 0xFFFF;
		long held = PadSignal.frame(0xFFFF & ~(1 << 4), new int[] {128, 128, 128, 128}, 0);
		// Looping keeps the frame coming however long start-up and the plug take.
		ShadowAudioRecord.setSource(new PadSignal(PadSignal.encode(-1, 0, held), true));
		Main psp = Robolectric.buildActivity(Main.class).setup().get();

		psp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
		shadowOf(Looper.getMainLooper()).idle();
		boolean pressed = false;
		for (int i = 0; i < 300 && !pressed; i++) {
			// keyUp returning true is taken to mean the key had been down; it is polled for up to
			// 3 s.
			pressed = NativeApp.keyUp(10, KeyEvent.KEYCODE_BUTTON_1);
			Thread.sleep(10);
		}
		// The headset is unplugged before the assertion, so this runs whether or not the key
		// arrived.
		psp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pressed);
	}
}
