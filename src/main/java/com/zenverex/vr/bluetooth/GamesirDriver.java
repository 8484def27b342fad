/*
 * Reads controller reports from a Bluetooth input stream on whatever thread calls run(), decodes
 * sticks, buttons and hat, and replays the changes as Android key events. The constructor starts a
 * separate looper thread whose Handler receives every KeyDownRunnable, so Instrumentation
 * injection runs off the reading thread and in the order posted. Each pass of runHIDDriver reads a
 * report, widens it to unsigned values, hands it to ButtonStatusDisplay and then broadcasts the
 * issend and motionValue arrays that decoding just updated. Byte 1 of a report picks its layout:
 * 0xC6 reports are first remapped bit by bit through mojing and PairTable, while 0xC4 reports are
 * read as they arrive. Eleven read failures end the loop, clear the stored connection state,
 * broadcast a disconnect and may restart GamesirService.
 */
package com.zenverex.vr.bluetooth;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.input.PairTable;
import com.zenverex.vr.common.DefaultApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runnable so the caller can run the read loop on a thread of its own; the constructor must return
 * first because it creates btnHandler, which every decoded report posts to.
 */
public class GamesirDriver implements Runnable {

	private static final boolean VERBOSE = true;
	private static final boolean DEBUG = false;
	public static final String DISPLAY_NAME = "Wiimote (HID)";
	public static final String DRIVER_NAME = "HID.";

	private static final boolean D_BREAK_GAS = true;

	private String deviceName;

	/**
	 * Chooses the path in run(): true runs the HID read loop, false runs runPhoneJoyDriver, which
	 * returns at once. sppMac is sent with the disconnect broadcast and passed as blue_mac when
	 * the service is restarted.
	 */
	private boolean usingSPP;
	private String sppMac;

	// The InputStream and OutputStream that this class communicates with
	private InputStream inputStream;
	protected OutputStream outputStream;

	private String out = "";
	/**
	 * Four bytes written once to the output stream when runHIDDriver starts, only if the device
	 * name contains "Mojing".
	 */
	private byte[] writebuffer = { (byte) 0x5A, (byte) 0x02, (byte) 0x0C,
			(byte) 0x01 };

	/**
	 * Created with 128 entries by runHIDDriver; holds the latest report as values 0..255 and is
	 * zeroed by terminateStopDriver.
	 */
	private int unsignedByte[] = null;

	protected Hashtable<Integer, byte[]> m_readBuffers = new Hashtable<Integer, byte[]>();
	private byte[] readbuffer = new byte[500];

	private ArrayList<Pair<Integer, Integer>> HIDMappings;
	/**
	 * Both flags are volatile because other threads write them (terminateStopDriver, or the error
	 * path) while the read loop checks them on each pass; the loop keeps going only while
	 * isRunning is true and terminate is false.
	 */
	private volatile boolean terminate;
	public volatile boolean isRunning;

	
	/**
	 * Handler of the looper thread started in the constructor; each key event is posted here, so
	 * events run one after another in posting order.
	 */
	Handler btnHandler;
	
	public Service service;

	/**
	 * Stores the streams and settings, then starts a looper thread and blocks until that thread
	 * has assigned btnHandler, so the first decoded report never posts to a null handler.
	 */
	public GamesirDriver(String deviceName, InputStream inputStream,
			OutputStream outputStream, boolean usingSPP, Service service,String sppMac) {
		this.deviceName = deviceName;
		this.HIDMappings = new ArrayList<Pair<Integer, Integer>>();
		this.terminate = false;
		this.isRunning = true;
		this.inputStream = inputStream;
		this.outputStream = outputStream;
		this.usingSPP = usingSPP;
		this.service = service;
		this.sppMac = sppMac;
		final CountDownLatch handlerReady = new CountDownLatch(1);
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Looper.prepare must come before new Handler() because the Handler binds to the
				// current thread's looper; loop() then blocks, running posted work until the
				// looper is quit.
				Looper.prepare();
				btnHandler = new Handler();
				handlerReady.countDown();
				Looper.loop();
			}
			
		}).start(); 
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Shared by every KeyDownRunnable; its sendKeySync calls always run on the looper thread.
		instrumentation = new Instrumentation();
	}

	/**
	 * Only clears the stop flag; it does not start reading, so run must be called again for the
	 * loop to resume.
	 */
	public void terminateStartDriver() {
		this.terminate = false;
	}

	/**
	 * Makes the read loop exit at its next check, which comes only after the current blocking read
	 * returns or throws. The report buffer is zeroed if it exists; before the first runHIDDriver
	 * call it is null and is skipped.
	 */
	public void terminateStopDriver() {
		this.terminate = true;
		if (this.unsignedByte != null) {
			for (int i = 0; i < this.unsignedByte.length; i++) {
				unsignedByte[i] = 0;
			}
		}
	}

	public String getDriverName() {
		return DRIVER_NAME;
	}

	/**
	 * Written by ButtonStatusDisplay and sent by the broadcast in runHIDDriver. motionValue holds
	 * left X, left Y, right X and right Y in -1..1. issend holds 1 for pressed and 0 for released
	 * for ten buttons (slots 0..9) and four hat directions (slots 10..13). hatchange holds the hat
	 * as a bit set: 1 up, 2 down, 4 left, 8 right.
	 */
	float[] motionValue = new float[4];
	int[] issend = new int[14];
	boolean allowWrite = true;
	public int hatchange;

	@Override
	public void run() {
	
		// After runHIDDriver returns, the looper thread is stopped only when the loop ended
		// through the error path, which sets isRunning false; after terminateStopDriver the looper
		// keeps running.
		if (usingSPP) {
			// RUN SPP DRIVER
			runHIDDriver();
			if (!isRunning && btnHandler != null) {
				btnHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the looper thread, so myLooper() returns that thread's looper
						// and quit ends its loop() call.
						Looper.myLooper().quit();
					}
				});
			}
		} else {
			// RUN PhoneJoy DRIVER
			runPhoneJoyDriver();
		}
	}

	private void runPhoneJoyDriver() {
		// PhoneJoy currently has NO READ WORK to do!
		return;
	}

	private float myIntToFloat(int val) {
		float result = (val - 32768f) / 32768f;

		if (result < -0.98) {
			result = -1.0f;
		}
		if (result > 0.98) {
			result = 1.0f;
		}
		if (result > -0.02 && result < 0.02) {
			result = 0.0f;
		}
		return result;
	}

	/**
	 * Maps a byte 0..255 to roughly -1..1 around a centre of 128, snapping the outer 2% to ±1 and
	 * the inner 2% to 0. For example, 0 gives -1.0; 255 gives 127/128 = 0.992, which snaps to 1.0;
	 * 130 gives 0.0156, which snaps to 0; 64 gives -0.5. Callers compare the result with exactly
	 * -1 and 1, values that only the snapping produces.
	 */
	private float myIntToFloat8(int val) {
		float result = (val - 128.0f) / 128.0f;

		if (result < -0.98) {
			result = -1.0f;
		}
		if (result > 0.98) {
			result = 1.0f;
		}
		if (result > -0.02 && result < 0.02) {
			result = 0.0f;
		}
		return result;
	}
	
	/**
	 * Injects one KeyEvent with the given action and key code when run on the looper thread.
	 * Instances are posted either as DOWN then UP pairs for taps, or singly on a press or release
	 * edge.
	 */
	class KeyDownRunnable implements Runnable {
		int action;
		int keycode;
		public KeyDownRunnable(int action, int keycode) {
			this.action = action;
			this.keycode = keycode;
		}
		/**
		 * KeyEvent.setSource exists from API 12, and the annotation declares that level for this
		 * method.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void run() {
			KeyEvent event = new KeyEvent(action, keycode);
			event.setSource(100);
			try {
				// sendKeySync waits until the event has been dispatched; any exception is printed
				// and only that one event is lost, so later posts still run.
				instrumentation.sendKeySync(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	private Instrumentation instrumentation;
	
	private String GetKeyCode(int keycode) {
		String str = " ";
		if (keycode == 4) {
			str = "A";
		} else if (keycode == 5) {
			str = "B";
		} else if (keycode == 6) {
			str = "C";
		} else if (keycode == 7) {
			str = "D";
		} else if (keycode == 8) {
			str = "E";
		} else if (keycode == 9) {
			str = "F";
		} else if (keycode == 10) {
			str = "G";
		} else if (keycode == 11) {
			str = "H";
		} else if (keycode == 12) {
			str = "I";
		} else if (keycode == 13) {
			str = "J";
		} else if (keycode == 14) {
			str = "K";
		} else if (keycode == 15) {
			str = "L";
		} else if (keycode == 16) {
			str = "M";
		} else if (keycode == 17) {
			str = "N";
		} else if (keycode == 18) {
			str = "O";
		} else if (keycode == 19) {
			str = "P";
		} else if (keycode == 20) {
			str = "Q";
		} else if (keycode == 21) {
			str = "R";
		} else if (keycode == 22) {
			str = "S";
		} else if (keycode == 23) {
			str = "T";
		} else if (keycode == 24) {
			str = "U";
		} else if (keycode == 25) {
			str = "V";
		} else if (keycode == 26) {
			str = "W";
		} else if (keycode == 27) {
			str = "X";
		} else if (keycode == 28) {
			str = "Y";
		} else if (keycode == 29) {
			str = "Z";
		} else if (keycode == 30) {
			str = "1";
		} else if (keycode == 31) {
			str = "2";
		} else if (keycode == 32) {
			str = "3";
		} else if (keycode == 33) {
			str = "4";
		} else if (keycode == 34) {
			str = "5";
		} else if (keycode == 35) {
			str = "6";
		} else if (keycode == 36) {
			str = "7";
		} else if (keycode == 37) {
			str = "8";
		} else if (keycode == 38) {
			str = "9";
		} else if (keycode == 39) {
			str = "0";
		}else if (keycode == 42) {
			str = "BACKSPACE";
		} else if (keycode == 44) {
			str = "Space";
		} else if (keycode == 88) {
			str = "Enter";
		} else if (keycode == 79) {
			str = "RIGHT";
		} else if (keycode == 80) {
			str = "LEFT";
		} else if (keycode == 81) {
			str = "DOWN";
		} else if (keycode == 82) {
			str = "UP";
		}
		
		
		
		return str;
	}
	
	/**
	 * Decodes one report that already holds values 0..255 and posts key events for whatever
	 * changed. A byte 1 value other than 0xC6 or 0xC4 posts nothing and leaves motionValue, issend
	 * and hatchange as they were, though the caller still broadcasts them.
	 */
	private void ButtonStatusDisplay(int[] buffer) {
		DebugLog.debug("hidlog", "解析ButtonStatusDisplay");
		switch (buffer[1])
		{
		case 0xC6:

			// 0xC6 reports go through mojing first; from here on this case reads datas, the
			// 16-entry result, and not the raw buffer.
			datas = mojing(buffer);

			DebugLog.error("123456", "开始解析");
			out = out + "NEW HID MODE : ";
			out = out + "\n";
			out = out + "Left3D X: "; // INT8
			// The left stick becomes DPAD taps: at full deflection each report posts a DOWN and
			// then an UP, with no issend tracking, so holding the stick repeats the tap once per
			// report.
			motionValue[0] = myIntToFloat8(datas[2]);
			if (motionValue[0] == -1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
			}
			if (motionValue[0] == 1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
			out = out + "Left3D Y: "; // INT8
			motionValue[1] = myIntToFloat8(datas[3]);
			if (motionValue[1] == -1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
			}
			if (motionValue[1] == 1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
			}

			out = out + "Right3D X: "; // INT8
			motionValue[2] = myIntToFloat8(datas[4]);
			out = out + "Right3D Y: "; // INT8
			motionValue[3] = myIntToFloat8(datas[5]);
			out = out + "BUTTON A: "; // UINT8
			// Buttons use edge detection through issend: a DOWN is posted only when the bit is set
			// and the slot is 0, and an UP only when the bit is clear and the slot is 1, so a held
			// button produces a single DOWN. A also sends ENTER and B also sends BACK, always
			// paired, so their downs and ups stay matched.
			if ((datas[8] & 1) == 1) {
				if (issend[0] != 1) {
					issend[0] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
				}
			} else {
				if (!(issend[0]==0)) {
					issend[0] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
				   } 
				}
			out = out + "BUTTON B: "; // UINT8
			if ((datas[8] & 0x02) == 2) {
				if (issend[1] != 1) {
					issend[1] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
				   }
				} else {
				if (!(issend[1]==0)) {
					issend[1] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
				   }
				}
			out = out + "BUTTON X: "; // UINT8
			// Byte 8 carries X at 0x08, Y at 0x10, L1 at 0x40 and R1 at 0x80; bits 0x04 and 0x20
			// are not read.
			if ((datas[8] & 0x08) == 8) {
				if (issend[2] != 1) {
					issend[2] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
				   }
				} else {
				if (!(issend[2]==0)) {
					issend[2] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
					}
				}
			out = out + "BUTTON Y: "; // UINT8
			if ((datas[8] & 0x10) == 16) {
				if (issend[3] != 1) {
					issend[3] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y));
				    }
				} else {
				if (!(issend[3]==0)) {
					  issend[3] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y));
					}
				}
			out = out + "BUTTON L1: "; // UINT8
			if ((datas[8] & 0x40) == 64) {
				if (issend[4] != 1) {
					issend[4] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
				   }
				} else {
				if (!(issend[4]==0)) {
					  issend[4] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1));
					}
				}

			out = out + "BUTTON R1: "; // UINT8
			if ((datas[8] & 0x80) == 128) {
				if (issend[5] != 1) {
					issend[5] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
				   }
				} else {
				if (!(issend[5]==0)) {
					  issend[5] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R1));
					}
				}
			out = out + "BUTTON L2: "; // UINT8
			// Byte 9 carries L2 at 0x01, R2 at 0x02, SELECT at 0x04 and START at 0x08.
			if ((datas[9] & 0x01) == 1) {
				if (issend[6] != 1) {
					issend[6] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
				   }
				} else {
				if (!(issend[6]==0)) {
					  issend[6] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2));
					}
				}
			out = out + "BUTTON R2: "; // UINT8
			if ((datas[9] & 0x02) == 2) {
				if (issend[7] != 1) {
					issend[7] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
				   }
				} else {
				if (!(issend[7]==0)) {
					  issend[7] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2));
					}
				}
			out = out + "BUTTON SELECT: "; // UINT8
			if ((datas[9] & 0x04) == 4) {
				if (issend[8] != 1) {
					issend[8] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
				   }
				} else {
				if (!(issend[8]==0)) {
					  issend[8] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT));
					}
				}
			out = out + "BUTTON START: "; // UINT8
			if ((datas[9] & 0x08) == 8) {
				if (issend[9] != 1) {
					issend[9] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
				   }
				} else {
				if (!(issend[9]==0)) {
					  issend[9] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
					}
				}

			out = out + "\n";
			out = out + "\n";

			out = out + "HAT : ";
			out = out + "\n";
			// The low nibble of byte 10 is a hat position 1..8 running clockwise from north,
			// turned into the hatchange bit set so that a diagonal presses two directions. For
			// example, 0x02 (NE) gives 0x09, which is up 1 plus right 8, and 0x06 (SW) gives 0x06,
			// which is down 2 plus left 4. A value of 0, or anything above 8, gives 0 and releases
			// all four directions.
			switch (datas[10] & 0x0f) {
			case 0x01:

				hatchange = 0x01;
				out = out + "X==0.0 ,Y==1.0"; // N
				break;
			case 0x02:

				hatchange = 0x09;
				out = out + "X=1.0 ,Y==1.0";// NE
				break;
			case 0x03:

				hatchange = 0x08;
				out = out + "X=1.0 ,Y==0.0"; // E
				break;
			case 0x04:

				hatchange = 0x0a;
				out = out + "X==1.0 ,Y==-1.0";// SE
				break;
			case 0x05:

				hatchange = 0x02;
				out = out + "X==0.0 ,Y== -1.0";// S
				break;
			case 0x06:

				hatchange = 0x06;
				out = out + "X==-1.0 ,Y==-1.0";// SW
				break;
			case 0x07:

				hatchange = 0x04;
				out = out + "X==-1.0 ,Y==0.0"; // W
				break;
			case 0x08:

				hatchange = 0x05;
				out = out + "X==-1.0 ,Y==1.0";// NW
				break;
			default:

				hatchange = 0;
				out = out + "X==0.0 ,Y==0.0";
				break;

			}

			// Each hatchange bit drives its own issend slot (10..13), so moving from NE (0x09) to
			// E (0x08) posts only an UP for DPAD_UP while RIGHT stays down.
			if (((hatchange & 0xff) & 1) == 1) {
				if (issend[10] != 1) {
					issend[10] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
				   }
				} else {
				if (!(issend[10]==0)) {
					  issend[10] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
					}
				}
			if (((hatchange & 0xff) & 2) == 2) {
				if (issend[11] != 1) {
					issend[11] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
				   }
				} else {
				if (!(issend[11]==0)) {
					  issend[11] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
					}
				}
			if (((hatchange & 0xff) & 4) == 4) {
				if (issend[12] != 1) {
					issend[12] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
				   }
				} else {
				if (!(issend[12]==0)) {
					  issend[12] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
					}
				}
			if (((hatchange & 0xff) & 8) == 8) {
				if (issend[13] != 1) {
					issend[13] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
				   }
				} else {
				if (!(issend[13]==0)) {
					  issend[13] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
					}
				}

			out = out + "\n";
			break;

		// Same decoding as the 0xC6 case, applied to the raw buffer: bytes 2..5 are the sticks,
		// bytes 8 and 9 the buttons, byte 10 the hat.
		case 0xC4:

			DebugLog.error("123456", "开始解析");
			out = out + "NEW HID MODE : ";
			out = out + "\n";
			out = out + "Left3D X: "; // INT8
			motionValue[0] = myIntToFloat8(buffer[2]);
			if (motionValue[0] == -1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			    btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
			}
			if (motionValue[0] == 1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			    btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
			out = out + "Left3D Y: "; // INT8
			motionValue[1] = myIntToFloat8(buffer[3]);
			if (motionValue[1] == -1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
			    btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
			}
			if (motionValue[1] == 1) {
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			    btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
			}

			out = out + "Right3D X: "; // INT8
			motionValue[2] = myIntToFloat8(buffer[4]);
			out = out + "Right3D Y: "; // INT8
			motionValue[3] = myIntToFloat8(buffer[5]);
			out = out + "BUTTON A: "; // UINT8
			if ((buffer[8] & 1) == 1) {
				if (issend[0] != 1) {
					issend[0] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				    btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
				  }
				} else {
				if (!(issend[0]==0)) {
					  issend[0] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
				 }
				}
			out = out + "BUTTON B: "; // UINT8
			if ((buffer[8] & 2) == 2) {
				if (issend[1] != 1) {
					issend[1] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
				 }
				} else {
				if (!(issend[1]==0)) {
					  issend[1] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
				  }
				}
			out = out + "BUTTON X: "; // UINT8
			if ((buffer[8] & 8) == 8) {
				if (issend[2] != 1) {
					issend[2] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
				 }
				} else {
				if (!(issend[2]==0)) {
					  issend[2] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
				 }
				}
			out = out + "BUTTON Y: "; // UINT8
			if ((buffer[8] & 0x10) == 16) {
				if (issend[3] != 1) {
					issend[3] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y));
				  }
				} else {
				if (!(issend[3]==0)) {
					  issend[3] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y));
				  }
				}
			out = out + "BUTTON L1: "; // UINT8
			if ((buffer[8] & 0x40) == 64) {
				if (issend[4] != 1) {
					issend[4] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
				 }
				} else {
				if (!(issend[4]==0)) {
					  issend[4] = 0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L1));
				   }
				}

			out = out + "BUTTON R1: "; // UINT8
			if ((buffer[8] & 0x80) == 128) {
				if(issend[5]!=1){
				issend[5]=1;	
				btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
             }
			}
			else{
				if(!(issend[5]==0)){
					issend[5]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R1));	
				}
			}
			out = out + "BUTTON L2: "; // UINT8
			if ((buffer[9] & 0x01) == 1) {
				if(issend[6]!=1){
					issend[6]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
				}
			}
			else {
				if(!(issend[6]==0)){
					issend[6]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2));
				}
			}
			out = out + "BUTTON R2: "; // UINT8
			if ((buffer[9] & 0x02) == 2) {
				if(issend[7]!=1){
					issend[7]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
				}
			}else{
				if(!(issend[7]==0)){
					issend[7]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2));
				}
			}
			out = out + "BUTTON SELECT: "; // UINT8
			if ((buffer[9] & 0x04) == 4) {
				if(issend[8]!=1){
					issend[8]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
				}
			}
			else{
				if(!(issend[8]==0)){
					issend[8]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT));
				}
			}
			out = out + "BUTTON START: "; // UINT8
			if ((buffer[9] & 0x08) == 8) {
				if(issend[9]!=1){
					issend[9]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
				}
			}
			else{
				if(!(issend[9]==0)){
					issend[9]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
				}
			}

			out = out + "\n";
			out = out + "\n";

			out = out + "HAT : ";
			out = out + "\n";
			switch (buffer[10] & 0x0f) {
			case 0x01:

				hatchange = 0x01;
				out = out + "X==0.0 ,Y==1.0"; // N
				break;
			case 0x02:

				hatchange = 0x09;
				out = out + "X=1.0 ,Y==1.0";// NE
				break;
			case 0x03:

				hatchange = 0x08;
				out = out + "X=1.0 ,Y==0.0"; // E
				break;
			case 0x04:

				hatchange = 0x0a;
				out = out + "X==1.0 ,Y==-1.0";// SE
				break;
			case 0x05:

				hatchange = 0x02;
				out = out + "X==0.0 ,Y== -1.0";// S
				break;
			case 0x06:

				hatchange = 0x06;
				out = out + "X==-1.0 ,Y==-1.0";// SW
				break;
			case 0x07:

				hatchange = 0x04;
				out = out + "X==-1.0 ,Y==0.0"; // W
				break;
			case 0x08:

				hatchange = 0x05;
				out = out + "X==-1.0 ,Y==1.0";// NW
				break;
			default:

				hatchange = 0;
				out = out + "X==0.0 ,Y==0.0";
				break;

			}

			if (((hatchange & 0xff) & 1) == 1) {
				if (issend[10] != 1) {
					issend[10] = 1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
				}
			}
			else{
				if(!(issend[10]==0)){
					issend[10]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
				}
			}
			if (((hatchange & 0xff) & 2) == 2) {
				if(issend[11]!=1){
					issend[11]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
				}
			}
			else{
				if(!(issend[11]==0)){
					issend[11]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
				}
			}
			if (((hatchange & 0xff) & 4) == 4) {
				if(issend[12]!=1){
					issend[12]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
				}
			}
			else{
				if(!(issend[12]==0)){
					issend[12]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
				}
			}
			if (((hatchange & 0xff) & 8) == 8) {
				if(issend[13]!=1){
					issend[13]=1;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
				}
			}
			else{
				if(!(issend[13]==0)){
					issend[13]=0;
					btnHandler.post(new KeyDownRunnable(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
				}
			}

			out = out + "\n";
			break;
		default:
			break;

		}

	}

	
	/**
	 * Runs the blocking read loop on the caller's thread until isRunning or terminate stops it.
	 * Each pass ends with a broadcast under the action KEY_CODE_FROM_SERVICE, carrying KEY_CODE
	 * (issend) and KEY_3D (motionValue).
	 */
	public void runHIDDriver() {
		// Keep listening to bluetooth socket while this thread is not
		// terminated
		DebugLog.debug("hidlog", "解析runHIDDriver");
		byte[] signedByte = new byte[128];
		// A new array is made on each call, so terminateStopDriver zeroes only the one in use. Its
		// 128 entries are more than the 12 or 16 bytes read, so entries past len keep their
		// earlier values, which are zero at first.
		unsignedByte = new int[128];
		int len = 0;
		int errcount = 0;

		// Clears the press state, so the first report after a start treats every held control as a
		// fresh press and posts its DOWN.
		for (int i = 0; i < issend.length; i ++) {
				issend[i] = 0;
			}
		// Written once before reading starts; a failing write is ignored and reading goes ahead.
		if (deviceName.contains("Mojing")) {
			try {
				DebugLog.debug("hidlog", "kaiqi spp mode");
				outputStream.write(writebuffer);
			}catch (Exception  e) {
			}
		}
		while (isRunning && !terminate) {
			try {

				DebugLog.debug("hidlog", "解析inputStream");
				// Asks for at most 12 bytes when the name contains "Gamesir" and 16 otherwise.
				// read may return fewer bytes, or -1 at end of stream; with -1 the widening loop
				// does nothing and the previous bytes are decoded again.
				if (deviceName.contains("Gamesir")) {
					len = inputStream.read(signedByte, 0, 12);
				} else {
					len = inputStream.read(signedByte, 0, 16);
				}
				DebugLog.debug("hidlog", "解析");

				// Widens signed bytes to 0..255: -1 becomes 255, -128 becomes 128, and 0..127 stay
				// as they are.
				for (int i = 0; i < len; i++) {
					unsignedByte[i] = signedByte[i] >= 0 ? (int) signedByte[i]
							: (int) (signedByte[i] + 256);
				}

				out = "";
				out = "Read: ";
				for (int i = 0; i < unsignedByte.length; i++) {
					out = out + unsignedByte[i] + " ";
				}
				out = out + "\n";
				out = out + "\n";

				// Decoding must finish before the broadcast, because the broadcast sends issend
				// and motionValue exactly as this report left them.
				ButtonStatusDisplay(unsignedByte);
				Intent intent = new Intent();
				intent.setAction("KEY_CODE_FROM_SERVICE");
				intent.putExtra("KEY_CODE",issend);
				intent.putExtra("KEY_3D",motionValue);
				service.sendBroadcast(intent);
				DebugLog.debug("hidlog", "发送广播");
			} catch (Exception e) {
				DebugLog.debug("hidlog", "Exception" + e.getMessage());
				// Every exception during this call is counted and successful reads do not lower
				// the count, so the eleventh exception (errcount 11) runs the teardown below.
				errcount++;
				
				// The teardown clears the connected flag and the stored SPP state in the
				// application context, broadcasts spp_disconnect with the address, sets isRunning
				// false so the loop ends after this pass, and closes the input stream.
				if (errcount > 10) {
					GamesirBTConnector.setConnected(false);
					((DefaultApplicationContext)service.getApplicationContext()).setIsSPPconnect(false);
					((DefaultApplicationContext)service.getApplicationContext()).setSppMac(null);
					((DefaultApplicationContext)service.getApplicationContext()).setSppName(null);
					Intent intent = new Intent();
					intent.setAction("spp_disconnect");
					intent.putExtra("connect_driver", sppMac);
					service.sendBroadcast(intent);
					isRunning = false;
					try {
						
						GamesirBTConnector.setConnected(false);
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// When a service whose class name contains GamesirService is running, this
					// thread sleeps 5 seconds and then calls startService for GamesirService with
					// the address as blue_mac; a service that is already running receives this as
					// a new start command.
					if (isServiceRunning(service,"GamesirService")) {
						DebugLog.debug("hidlog","isServiceRunning(service,)");
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						Intent serviceip = new Intent(service,GamesirService.class);
						serviceip.putExtra("blue_mac",sppMac);
						service.startService(serviceip);		
					}
				}
			}
		}

	}
	
	/**
	 * Returns true when any of up to 100 running services reported by ActivityManager has a class
	 * name containing className as a substring, so a longer name that contains it also matches. An
	 * empty list returns false.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList 
                = activityManager.getRunningServices(100);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            DebugLog.debug("hidlog",serviceList.get(i).service.getClassName());
            if (serviceList.get(i).service.getClassName().contains(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

	public static int byteToUnsignedInt(byte b) {
        // << binds tighter than &, which binds tighter than |, so the shift term is 0 and the
        // result equals b & 0xff: -1 gives 255, and 127 stays 127.
        return 0x00 << 24 | b & 0xff;
    }

    /**
     * Returns a new array of the same length, with each byte widened through byteToUnsignedInt; an
     * empty input gives an empty result.
     */
    public static int[] signedToUnsigned(byte[] arr) {
        int[] re = new int[arr.length];
        for (int i=0;i<arr.length;i++) {
        	re[i] = byteToUnsignedInt(arr[i]);
        }
        return re;
    }

	/**
	 * datas holds the 16-entry result of the last mojing call and is read by the 0xC6 case. index,
	 * bitIndex, bitShift and bitMask are fields that mojing uses as loop variables, so they keep
	 * their last values between calls.
	 */
	int[] datas;
	int index;
	int bitIndex;
	int bitShift;
	int bitMask;
	
	// Remaps the packed button bits of bytes 2..13 through PairTable into a 16-entry report
	public int[] mojing(int[] src) {
		// This local array shadows the datas field; it is returned, and the caller stores it in
		// the field.
		int datas[] = new int[16];
		index = 0;
		while (index < datas.length) {
			datas[index] = 0;
			index++;
		}
		index = 0;
		// Walks the 96 input bits of src[2] to src[13], most significant bit first: bitIndex 0
		// tests mask 0x80 and bitIndex 7 tests 0x01. Row index*8+bitIndex of PairTable.table gives
		// the destination slot in [0] and the bit position in [1]; each set input bit ORs that one
		// bit in, and clear bits add nothing. For example, index 1 with bitIndex 2 uses row 10 and
		// tests src[3] & 0x20. src needs at least 14 entries, and every destination slot must be
		// in 0..15.
		while (index < 12) {
			bitIndex = 0;
			while (bitIndex < 8) {
				bitShift = PairTable.table[index * 8 + bitIndex][1];
				bitMask = 1 << (7 - bitIndex);
				bitMask = src[index + 2] & bitMask;
				if (bitMask != 0) {
					datas[PairTable.table[index * 8 + bitIndex][0]] |= 1 << bitShift;
				}
				bitIndex++;
			}
			index++;
		}
		return datas;
	}
	

}
