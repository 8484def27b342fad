package com.zenverex.input;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio-jack pad's signal as the microphone hears it. The level flips at each edge: a gap of
 * 7 samples is a 1 bit, two gaps of 3 a 0 bit. A frame starts after a pause with a run of long gaps
 * and two short ones, and sends its 62 bits from bit 61 down. Played once, or over and over.
 */
public class PadSignal implements ShadowAudioRecord.AudioRecordSource {
	private final short[] samples;
	private final boolean loop;
	private int pos;
	private boolean played;

	public PadSignal(short[] samples, boolean loop) {
		this.samples = samples;
		this.loop = loop;
	}

	/** A frame: buttons 16 bits (0 = held), motion 0-3, the product-id byte. */
	public static long frame(int buttons, int[] motion, int idByte) {
		return ((long) motion[0] << 54) | ((long) motion[1] << 45) | ((long) motion[3] << 36)
				| ((long) motion[2] << 27) | ((long) (buttons >> 8 & 0xFF) << 18)
				| ((long) (buttons & 0xFF) << 9) | (idByte & 0xFF);
	}

	/** Gaps for frames; gapAt/gapLength put one other gap before that bit of the first frame. */
	public static short[] encode(int gapAt, int gapLength, long... frames) {
		List<Integer> gaps = new ArrayList<Integer>();
		for (int f = 0; f < frames.length; f++) {
			gaps.add(12);
			for (int i = 0; i < 20; i++)
				gaps.add(7);
			gaps.add(3);
			gaps.add(3);
			for (int bit = 61; bit >= 0; bit--) {
				if (f == 0 && bit == gapAt)
					gaps.add(gapLength);
				if ((frames[f] >> bit & 1) == 1) {
					gaps.add(7);
				} else {
					gaps.add(3);
					gaps.add(3);
				}
			}
		}
		gaps.add(12);
		List<Short> out = new ArrayList<Short>();
		short level = -8000;
		for (int gap : gaps) {
			for (int i = 0; i < gap; i++)
				out.add(level);
			level = (short) -level;
		}
		short[] result = new short[out.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = out.get(i);
		return result;
	}

	@Override
	public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
		played |= pos == samples.length;
		for (int i = 0; i < size; i++) {
			if (pos == samples.length && loop)
				pos = 0;
			data[offset + i] = pos < samples.length ? samples[pos++] : 0;
		}
		return size;
	}

	/** True once every sample was read and the decoder asked for more. */
	public synchronized boolean played() {
		return played;
	}
}
