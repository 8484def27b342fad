package com.zenverex.vr.startgame;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenverex.vr.ui.activity.HomeActivity;

public class InputDeviceReceiver1 extends BroadcastReceiver {

	StartGameActivity mainActivity;
	HomeActivity homeActivity;
	InputService inputService;
	public InputDeviceReceiver1(StartGameActivity context){
		super();
		this.mainActivity = context;
	}
	
	public InputDeviceReceiver1(HomeActivity context){
		super();
		this.homeActivity = context;
	}
	
	public InputDeviceReceiver1(){
		super();
	}
	
	public InputDeviceReceiver1(Service context){
		super();
		inputService = (InputService)context;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// Waits 2 seconds, then reloads only when built with a StartGameActivity; other
		// constructors just wait.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();

		}
		if(mainActivity != null)
			mainActivity.loadHand();
	}

}
