package com.zenverex.emu.psp;

import android.os.Bundle;

import com.henrikrydgard.libnative.NativeActivity;

/**
 * The in-app PSP screen. The game is the intent's data; an online game also brings ServerIP,
 * ServerPort and session, a saved one StatePath.
 */
public class Main extends NativeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String server = getIntent().getStringExtra("ServerIP");
		if (server != null)
			screen.append("\nonline " + server + ":" + getIntent().getIntExtra("ServerPort", 0));
		String state = getIntent().getStringExtra("StatePath");
		if (state != null && !state.isEmpty())
			screen.append("\nstate " + state);
	}
}
