/*
 * Turns controller callbacks into bits in the shared AppConfig.mInputData slot for player 0. Key
 * events are mapped to an index in the default keymap and then to a bit value, using the rotated
 * table when bit 0x4 of GameConfig.romOrient is set. Holding the keys at indices 0 and 1 together
 * opens the menu instead. Analog stick positions are passed to Joystick subclasses whose press and
 * release set or clear direction bits in the same slot.
 */
package com.zenverex.emu.input;

import android.app.Activity;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.fba.FbaActivity;
import com.zenverex.gamesir.service.CodeReceiverHelper;
import com.zenverex.input.Joystick;

public class HeadsetPlugReceiver implements CodeReceiverHelper.GamesirListener{
	
	private FbaActivity fbaActivity;
	boolean startDown;
	boolean selectDown;
	
	private int player = 0;
	
	/**
	 * leftR permutes the direction bits for rotated games. Pushing it left sets 0x8, which is the
	 * down bit of the unrotated stick.
	 */
	private Joystick left = new FbaJoystick(0x1, 0x2, 0x4, 0x8);
	private Joystick leftR = new FbaJoystick(0x8, 0x4, 0x1, 0x2);
	private Joystick right = new FbaJoystick(0x200, 0x40, 0x100, 0x80);
	
	public HeadsetPlugReceiver(Activity activity) {
		fbaActivity = (FbaActivity) activity;
		startDown = false;
		selectDown = false;
	}

	/**
	 * Scans the first 15 default keymap entries, and the first match wins. Codes of zero or below
	 * return -1. When netplayFlag is "3", index 0 is suppressed and also returns -1.
	 */
	private int getMappedKey(int keycode,String netplayFlag) {
	    int result = -1;
	    if (keycode > 0) {
	        for (int i = 0; i < 15; i++) {
	            if (keycode == AppConfig.fbaDefaultKeymap[i]) {
	            	if(netplayFlag != null && netplayFlag.equals("3") && i==0){
	            		result = -1;
	            	}else{
	            		result = i;
	            	}
	                break;
	            }
	        }
	    }

	    return result;
	}
	
	void handleKey(int key, boolean value) {
		int keyCode = getMappedKey(key, fbaActivity.netplayFlag);
		// The virtual pad is hidden on every key event, whether the key is mapped or not.
		fbaActivity.showVirtualPad(false);
		if(value){
			if(keyCode == 0){
				selectDown = true;
			}else if(keyCode == 1){
				startDown = true;
			}
			// The key press that completes the index 0 and index 1 combination is not written to
			// the input data. Releasing any key clears both held flags.
			if(selectDown && startDown){
				selectDown = false;
				startDown = false;
				fbaActivity.showMenuActivity();
				return;
			}
		}else{
			selectDown = false;
			startDown = false;
		}
		
		if((keyCode != -1)){
			if((GameConfig.romOrient & 0x4) != 0x0){
				if (value) {
	                AppConfig.mInputData[player] |= AppConfig.keyMapValueRot[keyCode];
	            } else {
	                AppConfig.mInputData[player] &= ~AppConfig.keyMapValueRot[keyCode];
	            }
				// Turbo for the mapped bit is switched off on both press and release.
				GameConfig.setTurboKeyOn(AppConfig.keyMapValueRot[keyCode], false);
			}else{
				if (value) {
	                AppConfig.mInputData[player] |= AppConfig.keyMapValue[keyCode];
	            } else {
	                AppConfig.mInputData[player] &= ~AppConfig.keyMapValue[keyCode];
	            }
				GameConfig.setTurboKeyOn(AppConfig.keyMapValue[keyCode], false);
			}
		}
		
	}
	
	@Override
	public void onGamesirKeyDown(int key) {
		handleKey(key, true);
	}

	@Override
	public void onGamesirKeyUp(int key) {
		handleKey(key, false);
	}

	@Override
	public void onGamesir3D(float[] pos) {
		// Axis values are multiplied by 128 and truncated toward zero, so 0.5 becomes 64 and
		// -0.999 becomes -127.
		float scale = 0x80;
		int leftX = (int) (pos[0] * scale);
		int leftY = (int) (pos[1] * scale);
		int rightX = (int) (pos[2] * scale);
		int rightY = (int) (pos[3] * scale);		
		
		if((GameConfig.romOrient & 0x4) != 0x0){
			leftR.update(player, leftX, leftY);
		}else{
			left.update(player, leftX, leftY);
		}
		
		right.update(player, rightX, rightY);
	}
	
	private class FbaJoystick extends Joystick {

        public FbaJoystick(int left, int right, int up, int down) {
            super(left, right, up, down);
        }

        @Override
        public void press(int owner, int direction) {
        	// Press and release only OR in or mask out the given bits in the owner's slot, leaving
        	// the other bits untouched.
        	AppConfig.mInputData[owner] |= direction;

        }

        @Override
        public void release(int owner, int direction) {
        	AppConfig.mInputData[owner] &= ~direction;

        }
	}



}
