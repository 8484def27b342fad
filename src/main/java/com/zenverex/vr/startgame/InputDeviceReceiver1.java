package com.zenverex.vr.startgame;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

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

		// Reloads 2 seconds later, on this thread's looper, which is not blocked, and only when
		// built with a StartGameActivity; other constructors do nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mainActivity != null)
					mainActivity.loadHand();
			}
		}, 2000);
	}

}
