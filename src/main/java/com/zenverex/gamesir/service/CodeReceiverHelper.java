/*
 * Turns key-state broadcasts into key edge events for a listener. After registerKeyReceiver, each
 * intent with action KEY_CODE_FROM_SERVICE delivers a 14-slot int array and a float array. The
 * floats go straight to onGamesir3D. Each slot is compared with the state last reported, and only
 * a change fires onGamesirKeyDown or onGamesirKeyUp. unregisterKeyReceiver must be called on the
 * same instance to release the registration.
 */
package com.zenverex.gamesir.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class CodeReceiverHelper extends BroadcastReceiver{
	
	/**
	 * Last reported state per slot, 0 for up and 1 for down; onReceive fixes the slot order, with
	 * slots 0 to 9 mapping to game buttons and 10 to 13 to the D-pad.
	 */
	private int[] keyStates = new int[14];
	private GamesirListener listener;
	private Context context;
	/**
	 * Always this; used as the receiver object for both register and unregister.
	 */
	private CodeReceiverHelper self;
	
	public interface GamesirListener{
		public void onGamesirKeyDown(int keyCode);
		public void onGamesirKeyUp(int keyCode);
		public void onGamesir3D(float[] values);
	}
	
	
	public CodeReceiverHelper(Context context, GamesirListener listener){
		this.context = context;
		this.listener = listener;
		this.self = this;
		// Every slot starts released, so a slot that is pressed in the first broadcast gives a
		// key-down.
		for(int i = 0; i < keyStates.length; i ++){
			keyStates[i] = 0;
		}
	}
	
	public void registerKeyReceiver(){

		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("KEY_CODE_FROM_SERVICE");
		context.registerReceiver(self, inFilter);
	}
	
	public void unregisterKeyReceiver(){
		this.context.unregisterReceiver(self);
	}
	
	@Override
	public void onReceive(Context arg0, Intent intent) {

		int[] values = intent.getIntArrayExtra("KEY_CODE");
		float[] values3D = intent.getFloatArrayExtra("KEY_3D");
		// Motion values are forwarded before any check, so they arrive even when the key array is
		// missing or short, and they may be null.
		listener.onGamesir3D(values3D);
		// Arrays with fewer than 14 entries are dropped whole; entries past index 13 are ignored.
		if (values == null || values.length < keyStates.length) {
			return;
		}
		// Only the value 1 counts as pressed and any other value as up: two broadcasts with
		// values[0] = 1 give one key-down, then a 0 gives one key-up.
		if (values[0] == 1) {
			if (keyStates[0] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_3);
				keyStates[0] = 1;
			}
		} else {
			if (keyStates[0] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_3);
				keyStates[0] = 0;
			}
		}
		if (values[1] == 1) {
			if (keyStates[1] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_2);
				keyStates[1] = 1;
			}
		} else {
			if (keyStates[1] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_2);
				keyStates[1] = 0;
			}
		}
		if (values[2] == 1) {
			if (keyStates[2] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_4);
				keyStates[2] = 1;
			}
		} else {
			if (keyStates[2] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_4);
				keyStates[2] = 0;
			}
		}
		// Slot order does not follow button numbers: slots 0 to 3 give buttons 3, 2, 4 and 1,
		// while slots 4 to 9 give buttons 5 to 10 in order.
		if (values[3] == 1) {
			if (keyStates[3] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_1);
				keyStates[3] = 1;
			}
		} else {
			if (keyStates[3] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_1);
				keyStates[3] = 0;
			}
		}
		if (values[4] == 1) {
			if (keyStates[4] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_5);
				keyStates[4] = 1;
			}
		} else {
			if (keyStates[4] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_5);
				keyStates[4] = 0;
			}
		}
		if (values[5] == 1) {
			if (keyStates[5] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_6);
				keyStates[5] = 1;
			}
		} else {
			if (keyStates[5] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_6);
				keyStates[5] = 0;
			}
		}
		if (values[6] == 1) {
			if (keyStates[6] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_7);
				keyStates[6] = 1;
			}
		} else {
			if (keyStates[6] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_7);
				keyStates[6] = 0;
			}
		}
		if (values[7] == 1) {
			if (keyStates[7] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_8);
				keyStates[7] = 1;
			}
		} else {
			if (keyStates[7] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_8);
				keyStates[7] = 0;
			}
		}
		if (values[8] == 1) {
			if (keyStates[8] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_9);
				keyStates[8] = 1;
			}
		} else {
			if (keyStates[8] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_9);
				keyStates[8] = 0;
			}
		}
		if (values[9] == 1) {
			if (keyStates[9] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_BUTTON_10);
				keyStates[9] = 1;
			}
		} else {
			if (keyStates[9] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_BUTTON_10);
				keyStates[9] = 0;
			}
		}
		// Slots 10 to 13 are up, down, left and right on the D-pad.
		if (values[10] == 1) {
			if (keyStates[10] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_DPAD_UP);
				keyStates[10] = 1;
			}
		} else {
			if (keyStates[10] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_DPAD_UP);
				keyStates[10] = 0;
			}
		}
		if (values[11] == 1) {
			if (keyStates[11] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_DPAD_DOWN);
				keyStates[11] = 1;
			}
		} else {
			if (keyStates[11] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_DPAD_DOWN);
				keyStates[11] = 0;
			}
		}
		if (values[12] == 1) {
			if (keyStates[12] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_DPAD_LEFT);
				keyStates[12] = 1;
			}
		} else {
			if (keyStates[12] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_DPAD_LEFT);
				keyStates[12] = 0;
			}
		}
		if (values[13] == 1) {
			if (keyStates[13] != 1) {
				listener.onGamesirKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
				keyStates[13] = 1;
			}
		} else {
			if (keyStates[13] != 0) {
				listener.onGamesirKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
				keyStates[13] = 0;
			}
		}
	}


}
