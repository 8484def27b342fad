/*
 * Reacts to a broadcast in two steps. First it refreshes the game screen's controller list at
 * once. Two seconds later it scans every input device and tells the home screen whether any
 * external controller is present. Which screen gets updated depends on the constructor used: the
 * other fields stay null, so their calls are skipped. The Service constructor casts its argument,
 * so anything other than an InputService throws.
 */
package com.zenverex.vr.startgame;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.InputDevice;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.ui.activity.HomeActivity;

public class InputDeviceReceiver extends BroadcastReceiver {

	StartGameActivity mainActivity;
	HomeActivity homeActivity;
	InputService inputService;
	public InputDeviceReceiver(StartGameActivity context){
		super();
		this.mainActivity = context;
	}
	
	public InputDeviceReceiver(HomeActivity context){
		super();
		this.homeActivity = context;
	}
	
	public InputDeviceReceiver(){
		super();
	}
	
	public InputDeviceReceiver(Service context){
		super();
		inputService = (InputService)context;
	}
	
	// An external device counts as a controller if it is a joystick, gamepad or keyboard-like dpad source
	private boolean checkHand(InputDevice device){
        int iSource = device.getSources();
        Class<?>[] paramTypes = {};
		boolean flag = true;
		try {
			// isExternal is called by reflection. If the lookup or the call fails, flag stays true
			// and the device is judged by its sources alone.
			flag = (boolean) InputDevice.class.getMethod("isExternal", paramTypes).invoke(device);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Each mask is compared with ==, so every bit of that mask must be set in the sources. A
        // device passes if it matches any one mask and is external.
        if(( ((0x01000010 & iSource) == 0x01000010)
        || ((0x00000401 & iSource) == 0x00000401)
        || ((0x00000101 & iSource) == 0x00000101)
        ) & flag){
            return true;
        }else{
            return false;
        }
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug("handle", "InputDeviceReceiver onReceive");
		// Only the StartGameActivity constructor sets mainActivity, so only that receiver reloads
		// at once.
		if(mainActivity != null)
			mainActivity.loadHand();
		
		// The device list is read 2 seconds later, on this thread's looper, which is not blocked.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int [] ints = InputDevice.getDeviceIds();
				boolean flag = true;//flag为true则没有手柄

				for(int i = 0; i < ints.length; i++){
					InputDevice device = InputDevice.getDevice(ints[i]);
					// A device can vanish between getDeviceIds and getDevice, and getDevice then
					// returns null, so such a device is skipped.
					if(device == null)
						continue;
					// flag stays true only while no device passes checkHand, and a single
					// controller makes it false for the rest of the loop.
					flag &= !checkHand(device);
				}
				if(flag){
					if(homeActivity != null){
						DebugLog.debug("handle", "lightenHandShank(false)");
						homeActivity.lightenHandShank(false);
					}
				}else{
					if(homeActivity != null){
						DebugLog.debug("handle", "lightenHandShank(true)");
						homeActivity.lightenHandShank(true);
					}
				}
			}
		}, 2000);
	}

}
