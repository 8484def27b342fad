/*
 * Decodes a gamepad's button and motion state from an audio signal. A high-priority thread reads
 * sample blocks and turns each sample into a high or low level against threshold. The lengths of
 * the runs between level changes feed a state machine that finds a sync preamble and then collects
 * 62 bits. Each complete frame goes to decodeFrame, which reports motion, button edges and
 * product-id pieces through the SignalListener. The bit counters are static, so every instance
 * shares them.
 */
package com.zenverex.input;

import android.media.AudioRecord;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioKeyDecoder {
	public  boolean enabled = true;
	public long lastKeyBits;
	/**
	 * Static, so the latest startRecording replaces it for every instance, and stopRecording acts
	 * on that recorder.
	 */
	public static AudioRecord recorder = null;
	private ArrayList<short[]> buffers = new ArrayList();
	HashMap<String, short[]> bufferMap = new HashMap();
	private volatile boolean recording = false;
	private Thread recordingThread;
	public int signalCount = 0;
	public int state = 0;
	public int currentLevel = 0, previousLevel = 0, sampleIndex = 0,
			lastEdgeIndex = 0;

	public int lastTicks = 0;
	public int lastValue = 0;
	public int maxFrames = 100;
	public int minGap = 10;
	public int gapWindow = 20;

	public int syncThreshold = 6;
	public long[] frameBuffer = new long[50000];

	/**
	 * Run-length limits in samples: a run of 5 to 9 is long, 2 to 4 is short, under 2 is ignored
	 * as noise, and over 9 breaks the frame.
	 */
	public int minPulseSteps = 5;
	public int minSignalSteps = 2;
	public int maxPulseSteps = 9;

	public int threshold = 0;
	/**
	 * processSamples only ever sets idle, sync or decoding, and its switch tests these as the
	 * literals 0, 4 and 5.
	 */
	public int stateIdle = 0;
	public int stateOne = 1;
	public int stateTwo = 2;
	public int stateThree = 3;
	public int stateSync = 4;
	public int stateDecoding = 5;
	public boolean detected = false;
	public int currentTick = 0;
	public int eventIndex = 0;
	public int frameNumber = 0;

	SampleHandler callback;
	short[][] sampleBuffers = new short[20][320];
	public int bufferCount = 20;
	public int bufferIndex = 0;
	public int bufferPosition = 0;
	/**
	 * Tick and bit value of frames 1 to 99, stored at index frame number minus one; later frames
	 * are not recorded.
	 */
	public long[] frameTicks = new long[this.maxFrames];
	public long[] frameBits = new long[this.maxFrames];
	public static double tan22Degrees = Math.tan(Math.toRadians(22.5D));
	public static int sampleStep = 2;
	byte[] nibbles = new byte[12];
	int[] motionValues = new int[4];
	SignalListener listener;

	class RecordingThread extends Thread {
		private int readSize;
		private StringBuilder logBuffer;

		public RecordingThread(int paramInt) {
			this.logBuffer = new StringBuilder();
			this.readSize = paramInt;
		}

		@Override
		public void run() {
			// The read size is fixed at 8 samples here, whatever value the constructor received.
			this.readSize = 8;

			short[] buffer = new short[this.readSize];

			// -19 equals Process.THREAD_PRIORITY_URGENT_AUDIO, so reads keep pace with the
			// recorder.
			android.os.Process.setThreadPriority(-19); 
			
			while (AudioKeyDecoder.this.recording) {

				int n = AudioKeyDecoder.recorder.read(buffer, 0,
						this.readSize);
				if (n > 0) {
					processSamples(buffer);
					if (AudioKeyDecoder.this.callback != null) {
						AudioKeyDecoder.this.callback.process(buffer, n);
					}
				}
			}
			AudioKeyDecoder.this.recording = false;
		}

		private void processSamples(short[] paramArrayOfShort) {

			for (int i = 0; i < paramArrayOfShort.length; i++) {

				// Zero samples are skipped entirely and do not advance sampleIndex, so they add
				// nothing to run lengths.
				if (paramArrayOfShort[i] == 0) {
					continue;
				}
				AudioKeyDecoder.this.sampleIndex++;
				if (paramArrayOfShort[i] < AudioKeyDecoder.this.threshold) {
					AudioKeyDecoder.this.currentLevel = 0;
				} else {
					AudioKeyDecoder.this.currentLevel = 1;
				}
				// Nothing happens until the level changes; then j is the length in samples of the
				// run that just ended.
				if (AudioKeyDecoder.this.currentLevel == AudioKeyDecoder.this.previousLevel) {
					continue;
				}
				int j = AudioKeyDecoder.this.sampleIndex
						- AudioKeyDecoder.this.lastEdgeIndex;
				switch (AudioKeyDecoder.this.state) {

				case 0:
					AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateSync;
					break;

				case 4:
					// Sync preamble: counts long runs; any over-long run, or a long run right
					// after a single short one, restarts from idle.
					if (j > AudioKeyDecoder.this.maxPulseSteps) {
						AudioKeyDecoder.pulseCount = 0;
						AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
						AudioKeyDecoder.edgeCount = 0;
						break;
					}
					if (j >= AudioKeyDecoder.this.minPulseSteps) {
						if (AudioKeyDecoder.edgeCount == 1) {
							AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
							AudioKeyDecoder.pulseCount = 0;
							AudioKeyDecoder.edgeCount = 0;
							break;
						}
						AudioKeyDecoder.pulseCount++;
						AudioKeyDecoder.edgeCount = 0;
						break;
					}
					// Runs under 2 samples skip the lastEdgeIndex update, so the glitch is merged
					// into the next run.
					if (j < AudioKeyDecoder.this.minSignalSteps) {
						AudioKeyDecoder.this.previousLevel = AudioKeyDecoder.this.currentLevel;
						continue;
					}
					AudioKeyDecoder.edgeCount++;
					// Two short runs end the preamble. With more than 8 long runs before them
					// decoding starts, otherwise the state returns to idle: 9 long runs then 2
					// short start decoding, 8 long do not.
					if (AudioKeyDecoder.edgeCount == 2) {
						if (AudioKeyDecoder.pulseCount > 8) {
							AudioKeyDecoder.bitAccumulator = 0L;
							AudioKeyDecoder.bitCount = 0;

							AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateDecoding;

							AudioKeyDecoder.byteCount = 0;

							// With eventIndex 0 and the default windows, 0 - 20 < 10 holds, so the
							// first accepted sync sets detected.
							if ((!AudioKeyDecoder.this.detected)
									&& (AudioKeyDecoder.this.currentTick == 0)
									&& (AudioKeyDecoder.this.eventIndex
											- AudioKeyDecoder.this.gapWindow < AudioKeyDecoder.this.minGap)) {

								AudioKeyDecoder.this.detected = true;
							}
						} else {
							AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
						}
						AudioKeyDecoder.pulseCount = 0;
						AudioKeyDecoder.edgeCount = 0;
					}
					break;

				case 5:
					// A long run is a 1 bit. The frame is dropped if that bit follows a single
					// short run, makes a ninth 1 in a row, or falls on bit 9, 18, 27 and so on, so
					// those positions must be 0 bits.
					if ((j >= AudioKeyDecoder.this.minPulseSteps)
							&& (j <= AudioKeyDecoder.this.maxPulseSteps)) {
						AudioKeyDecoder.bitCount++;
						AudioKeyDecoder.pulseCount++;
						if ((AudioKeyDecoder.edgeCount == 1)
								|| (AudioKeyDecoder.pulseCount > 8)
								|| (AudioKeyDecoder.bitCount % 9 == 0)) {
							AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
							AudioKeyDecoder.pulseCount = 0;
							AudioKeyDecoder.byteCount = 0;
							AudioKeyDecoder.bitCount = 0;
							AudioKeyDecoder.edgeCount = 0;
							AudioKeyDecoder.this.previousLevel = AudioKeyDecoder.this.currentLevel;
							continue;
						}
						AudioKeyDecoder.bitAccumulator = (AudioKeyDecoder.bitAccumulator << 1) + 1L;
						AudioKeyDecoder.edgeCount = 0;
					} else {
						if (j > AudioKeyDecoder.this.maxPulseSteps) {
							AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
							AudioKeyDecoder.pulseCount = 0;
							AudioKeyDecoder.byteCount = 0;
							AudioKeyDecoder.bitCount = 0;
							AudioKeyDecoder.edgeCount = 0;
							AudioKeyDecoder.this.previousLevel = AudioKeyDecoder.this.currentLevel;
							continue;
						}
						if (j < AudioKeyDecoder.this.minSignalSteps) {
							AudioKeyDecoder.this.previousLevel = AudioKeyDecoder.this.currentLevel;
							continue;
						}
						AudioKeyDecoder.edgeCount++;
						// A pair of short runs is a 0 bit; byteCount counts these zero bits, and
						// pulseCount, the current run of ones, restarts.
						if (AudioKeyDecoder.edgeCount == 2) {
							AudioKeyDecoder.bitAccumulator <<= 1;
							AudioKeyDecoder.byteCount++;
							AudioKeyDecoder.bitCount++;
							AudioKeyDecoder.pulseCount = 0;
							AudioKeyDecoder.edgeCount = 0;
						}
					}

					// At 62 bits the frame ends; it is accepted only with at least 6 zero bits,
					// and the decoder returns to idle either way.
					if (AudioKeyDecoder.bitCount == 62) {
						AudioKeyDecoder.this.frameNumber++;
						if (AudioKeyDecoder.byteCount >= 6) {
							AudioKeyDecoder.this.lastKeyBits = AudioKeyDecoder.bitAccumulator;

							if (AudioKeyDecoder.this.frameNumber < AudioKeyDecoder.this.maxFrames
									&& AudioKeyDecoder.this.frameNumber > 0) {
								AudioKeyDecoder.this.frameTicks[AudioKeyDecoder.this.frameNumber - 1] = AudioKeyDecoder.this.currentTick;
								AudioKeyDecoder.this.frameBits[AudioKeyDecoder.this.frameNumber - 1] = AudioKeyDecoder.this.lastKeyBits;
							}
							AudioKeyDecoder.this.decodeFrame(AudioKeyDecoder.bitAccumulator);
						}
						AudioKeyDecoder.this.state = AudioKeyDecoder.this.stateIdle;
						AudioKeyDecoder.bitCount = 0;
						AudioKeyDecoder.bitAccumulator = 0L;
						AudioKeyDecoder.edgeCount = 0;
						AudioKeyDecoder.pulseCount = 0;
						AudioKeyDecoder.byteCount = 0;
					}
					break;

				default:
					break;
				}

				AudioKeyDecoder.this.lastEdgeIndex = AudioKeyDecoder.this.sampleIndex;
			}

			AudioKeyDecoder.this.previousLevel = AudioKeyDecoder.this.currentLevel;
		}
	}

	public static long lastBits = 65535L; // 0xffff

	static int pulseCount = 0;
	static int byteCount = 0;
	static int bitCount = 0;
	static int edgeCount = 0;
	static long bitAccumulator = 0L;

	/**
	 * Bits 0 to 7 carry one product-id nibble. The button word takes bits 18 to 25 as its high
	 * byte and bits 9 to 16 as its low byte. The four motion values are bits 54 to 61, 45 to 52,
	 * 27 to 34 and 36 to 43.
	 */
	public void decodeFrame(long value) {
		decodeNibble((int) (0xFFL & value));

		/* buttons */
		long l1 = ((0x3FC0000L & value) >> 18 << 8) + ((0x1FE00L & value) >> 9);

		/* motion */
		motionValues[0] = (int) ((0x3FC0000000000000L & value) >> 54);
		motionValues[1] = (int) ((0x1FE00000000000L & value) >> 45);
		motionValues[2] = (int) ((0x7F8000000L & value) >> 27);
		motionValues[3] = (int) ((0xFF000000000L & value) >> 36);
		listener.onSendMotion(motionValues);

		long bits = l1;

		// Bit i of the button word is compared with bit i of the previous word: a drop to 0 is a
		// press and a rise to 1 a release. From lastBits 0xFFFF, a word of 0xFFFE gives one
		// key-down for D-pad up; bits 14 and 15 map to no key.
		for (int i5 = 0; i5 < 16; i5++) {

			if ((1L & bits) != (lastBits & 1L)) {

				if (((1L & bits) == 0L) && enabled) {

					switch (i5) {
					case 0:
						listener.onSendKeyDown(KeyEvent.KEYCODE_DPAD_UP);
						break;
					case 1:
						listener.onSendKeyDown(KeyEvent.KEYCODE_DPAD_DOWN);
						break;
					case 2:
						listener.onSendKeyDown(KeyEvent.KEYCODE_DPAD_LEFT);
						break;
					case 3:
						listener.onSendKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
						break;
					case 4:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_1);
						break;
					case 5:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_2);
						break;
					case 6:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_3);
						break;
					case 7:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_4);
						break;
					case 8:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_5);
						break;
					case 9:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_6);
						break;
					case 10:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_7);
						break;
					case 11:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_8);
						break;
					case 12:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_9);
						break;
					case 13:
						listener.onSendKeyDown(KeyEvent.KEYCODE_BUTTON_10);
						break;
					default:
						break;
					}

				}

				if (((1L & bits) == 1L) && enabled) {

					switch (i5 + 100) {
					case 100:
						listener.onSendKeyUp(KeyEvent.KEYCODE_DPAD_UP);
						break;
					case 101:
						listener.onSendKeyUp(KeyEvent.KEYCODE_DPAD_DOWN);
						break;
					case 102:
						listener.onSendKeyUp(KeyEvent.KEYCODE_DPAD_LEFT);
						break;
					case 103:
						listener.onSendKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
						break;
					case 104:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_1);
						break;
					case 105:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_2);
						break;
					case 106:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_3);
						break;
					case 107:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_4);
						break;
					case 108:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_5);
						break;
					case 109:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_6);
						break;
					case 110:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_7);
						break;
					case 111:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_8);
						break;
					case 112:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_9);
						break;
					case 113:
						listener.onSendKeyUp(KeyEvent.KEYCODE_BUTTON_10);
						break;
					default:
						break;
					}

				}
			}
			bits = bits >> 1;
			lastBits = lastBits >> 1;

		}
		// Stored even when enabled is false, so changes made while disabled are dropped rather
		// than reported later.
		lastBits = l1;
	}

	private void decodeNibble(int paramInt) {
		// The high nibble picks one of 12 slots and the low nibble is stored there; the id is
		// assembled when slot 11 arrives, using whatever the other slots hold then.
		int i = (paramInt >> 4) % 12;
		nibbles[i] = (byte) (paramInt & 0xF);
		if (i == 11) {
			long bits = 0L;

			for (int i1 = 0; i1 < 12; i1 += 2) {
				// Slots 10 and 11 form the top byte and slots 0 and 1 the bottom byte, giving 48
				// bits.
				bits = (bits << 8) + (nibbles[10 - i1] << 4) + nibbles[11 - i1];
			}

			// take out every sixth bit as check bits
			int checkBits = 0;
			// Each step removes bit 5i+5 of the shrinking value and shifts the higher bits down,
			// so original bits 5, 11, 17 up to 47 become checkBits and 40 data bits remain.
			for (int i5 = 0; i5 < 8; i5++) {
				int i4 = i5 * 5 + 5;
				checkBits = (((1L << i4 & bits) > 0L ? 1 : 0) << i5) | checkBits;
				bits = (bits >> i4 + 1 << i4) + (bits & (1L << i4) - 1L);
			}

			int checksum = (int) polynomialRemainder(bits, checkBits, 8L, 305L);
			// The five data bytes are passed in reverse order, with the check remainder beside
			// them.
			listener.onProductId(((bits & 0xFF00000000L) >> 32)
					+ (((0xFFL & bits) << 32) + ((0xFF00L & bits) << 16)
							+ (0xFF0000L & bits) + ((0xFF000000L & bits) >> 16)),
					checksum);
			return;
		}
	}

	/**
	 * Divides main, followed by modLog2 bits holding remainder, by mod in carry-less XOR
	 * arithmetic, as in a CRC. With main 1, remainder 0 and the 8 and 305 used above, 256 XOR 305
	 * gives 49, which is below 256 and is returned.
	 */
	static long polynomialRemainder(long main, long remainder,
			long modLog2, long mod) {

		long mainSize = 1L << modLog2;
		long shiftedMainRemainder = (main << modLog2) + remainder;
		while (shiftedMainRemainder >= mainSize) {
			long mod1 = mod;
			while (mod1 << 1 <= shiftedMainRemainder) {
				mod1 <<= 1;
			}
			shiftedMainRemainder ^= mod1;
		}
		return shiftedMainRemainder;
	}

	public interface SignalListener {

		public abstract void onSendKeyDown(int paramInt);

		public abstract void onSendKeyUp(int paramInt);

		public abstract void onSendMotion(int[] values);

		public abstract void onProductId(long paramLong, int paramInt);

	}

	public AudioKeyDecoder(SignalListener listener) {
		this.listener = listener;
	}

	public void startRecording(AudioRecord recorder, int bufferSize) {
		
		AudioKeyDecoder.recorder = recorder;
		recorder.startRecording();
		recording = true;
		recordingThread = new RecordingThread(bufferSize);
		recordingThread.start();
	}

	/**
	 * The flag is cleared and the recorder stopped before the join, and release comes after it so
	 * the reading thread has normally finished; a call from that thread itself skips the join.
	 */
	public void stopRecording() {
		this.recording = false;
		buffers.clear();
		recorder.stop();
		Thread t = recordingThread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		recorder.release();
	}

}
