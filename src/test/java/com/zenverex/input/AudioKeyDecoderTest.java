/*
 * Feeds the audio-jack pad decoder frames either as sound through Robolectric's AudioRecord shadow
 * or directly through decodeFrame. Each callback is recorded as a string in one shared list so
 * that whole sequences can be compared. lastBits is static and holds the last buttons, with 0
 * meaning held. It is therefore reset to all released before every test, and the shadow's source
 * is cleared after each one.
 */
package com.zenverex.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioKeyDecoderTest {
	static final int[] CENTRE = {128, 128, 128, 128};
	final List<String> events = new ArrayList<String>();
	final AudioKeyDecoder decoder = new AudioKeyDecoder(new AudioKeyDecoder.SignalListener() {
		public void onSendKeyDown(int key) { events.add("down " + key); }
		public void onSendKeyUp(int key) { events.add("up " + key); }
		public void onSendMotion(int[] values) { events.add("motion " + Arrays.toString(values)); }
		public void onProductId(long id, int check) { events.add("id " + Long.toHexString(id) + " " + check); }
	});

	@Before
	public void releaseAll() {
		AudioKeyDecoder.lastBits = 0xFFFF;
	}

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	/** Plays the samples once through the microphone and returns what the decoder reported. */
	private List<String> hear(short[] samples) throws Exception {
		PadSignal signal = new PadSignal(samples, false);
		ShadowAudioRecord.setSource(signal);
		decoder.startRecording(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096), 4096);
		// Waits at most 5 s, 500 × 10 ms, for the non-looping signal to be read to its end.
		for (int i = 0; i < 500 && !signal.played(); i++)
			Thread.sleep(10);
		decoder.stopRecording();
		return events;
	}

	@Test
	public void framesAreDroppedOnASetSeparatorOrAPause() throws Exception {
		int buttons = 0xFFFF & ~(1 << 5);
		long good = PadSignal.frame(buttons, new int[] {1, 2, 3, 4}, 0x05);
		// frame() packs fields 9 bits apart and leaves the top bit of each at 0; bit 44 is that
		// bit above motion[3]'s byte at 36.
		long badSeparator = good | 1L << 44;
		// gapAt -1 never matches a bit, so no pause is added. The bad frame is dropped, and each
		// good one reports motion, with only the first reporting the held button 5.
		hear(PadSignal.encode(-1, 0, badSeparator, good, good));
		assertEquals(Arrays.asList("motion [1, 2, 3, 4]", "down " + KeyEvent.KEYCODE_BUTTON_2,
				"motion [1, 2, 3, 4]"), events);

		events.clear();
		// Button 5 is still held in the static state, which would hide changes in the next signal.
		AudioKeyDecoder.lastBits = 0xFFFF;
		// An 11-sample gap before bit 30 breaks the frame, and nothing is reported, not even
		// motion.
		hear(PadSignal.encode(30, 11, good));
		assertEquals(Arrays.asList(), events);
	}

	@Test
	public void onlyKeyChangesAreReportedAndNoneWhileDisabled() {
		int up = 1 << 0, right = 1 << 3, button10 = 1 << 13;
		decoder.decodeFrame(PadSignal.frame(0xFFFF & ~(up | button10), CENTRE, 0));
		decoder.decodeFrame(PadSignal.frame(0xFFFF & ~(up | button10), CENTRE, 0));
		// Right is pressed while Up and button 10 are released. The frame decoded while disabled
		// releases Right without reporting it, and the next identical frame shows no change, so no
		// Right release appears.
		decoder.decodeFrame(PadSignal.frame(0xFFFF & ~right, CENTRE, 0));
		decoder.enabled = false;
		decoder.decodeFrame(PadSignal.frame(0xFFFF, CENTRE, 0));
		decoder.enabled = true;
		decoder.decodeFrame(PadSignal.frame(0xFFFF, CENTRE, 0));
		events.removeAll(Arrays.asList("motion " + Arrays.toString(CENTRE)));
		assertEquals(Arrays.asList("down " + KeyEvent.KEYCODE_DPAD_UP, "down " + KeyEvent.KEYCODE_BUTTON_10,
				"up " + KeyEvent.KEYCODE_DPAD_UP, "down " + KeyEvent.KEYCODE_DPAD_RIGHT,
				"up " + KeyEvent.KEYCODE_BUTTON_10), events);
	}

	/** Sends a 40-bit product id in twelve nibble slots, with its CRC-8 bits at every sixth place. */
	private void sendProductId(long id, long check) {
		long bits = 0;
		// Check bit k goes to position 6k+5 and id bits fill the rest in order: positions 0-4
		// carry id bits 0-4, position 5 carries check bit 0, and positions 6-10 carry id bits 5-9.
		for (int pos = 0, data = 0; pos < 48; pos++) {
			long bit = pos % 6 == 5 ? check >> (pos / 6) : id >> data++;
			bits |= (bit & 1) << pos;
		}
		for (int slot = 0; slot < 12; slot++) {
			// The slot number goes in the id byte's high nibble, and the nibbles swap in pairs:
			// slot 0 sends bits 4-7, slot 1 bits 0-3, slot 2 bits 12-15.
			int nibble = (int) (bits >> (slot % 2 == 0 ? 4 * slot + 4 : 4 * slot - 4) & 0xF);
			decoder.decodeFrame(PadSignal.frame(0xFFFF, CENTRE, slot << 4 | nibble));
		}
	}

	@Test
	public void productIdComesByteReversedWithItsCheckRemainder() {
		long id = 0x12_3456_789AL;
		long crc = AudioKeyDecoder.polynomialRemainder(id, 0, 8, 305);
		sendProductId(id, crc);
		sendProductId(id ^ 0x100, crc);
		List<String> ids = new ArrayList<String>();
		for (String e : events)
			if (e.startsWith("id "))
				ids.add(e);
		// Bytes come reversed, so 12 34 56 78 9A reads as 9a78563412, and a matching check reports
		// 0.
		assertEquals("id 9a78563412 0", ids.get(0));
		// Bit 8 lies in byte 78, which becomes 79.
		assertTrue(ids.get(1).startsWith("id 9a79563412 ") && !ids.get(1).endsWith(" 0"));
		assertEquals(49, AudioKeyDecoder.polynomialRemainder(1, 0, 8, 305));
	}
}
