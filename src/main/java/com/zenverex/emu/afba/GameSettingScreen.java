/*
 * A small settings window where the player picks the screen ratio and frame skip for the running
 * game. Each spinner choice is written straight into GameConfig and announced with a
 * "GameMenuAct.action" broadcast, so the choice takes effect before anything is saved. The Clear
 * button returns both spinners to their defaults. The save-all button stores the values in
 * AppConfig and then rebuilds GameConfig from the ROM's ini file. The save-game button writes the
 * values only to that ROM's ini file. A touch outside the window closes it.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class GameSettingScreen extends Activity {
	Button btnConfigClear, btnConfigAll, btnConfigGame;
	Spinner spinScreenRatio, spinSkip;
	/**
	 * These hold the pending choices, seeded from GameConfig. skipMode uses the frame-skip scale,
	 * where -1 is the lowest value, while the skip spinner counts from 0.
	 */
	int screenMode, skipMode;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgentApp.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_setting_screen);

		screenMode = GameConfig.screenMode;
		skipMode = GameConfig.frameSkip;
		
		spinScreenRatio = (Spinner) findViewById(R.id.spinScreenRatio);
		String[] ratios = getResources().getStringArray(R.array.screen_ratio);
		ArrayAdapter<String> ratioAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ratios);
		spinScreenRatio.setAdapter(ratioAdapter);
		ratioAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner index is used directly as the mode number, so the order of the screen_ratio
		// array must match the mode values.
		spinScreenRatio.setSelection(screenMode);
		spinScreenRatio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Both spinners send the same command value 11 and set nothing else on the intent,
				// so the receiver must read both settings back from GameConfig.
				screenMode = pos;
				GameConfig.screenMode = screenMode;
				Intent intent = new Intent();
				intent.setAction("GameMenuAct.action");
				intent.putExtra("game cmd", 11);
				sendBroadcast(intent);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spinSkip = (Spinner) findViewById(R.id.spinScreenFrameSkip);
		String[] skips = getResources().getStringArray(R.array.frame_skip);
		ArrayAdapter<String> skipAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, skips);
		spinSkip.setAdapter(skipAdapter);
		skipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// list position 0 stands for frame skip -1
		spinSkip.setSelection(skipMode + 1);
		spinSkip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// For example, position 0 gives -1 and position 3 gives 2, which undoes the +1
				// used when the selection was set.
				skipMode = pos - 1;
				GameConfig.frameSkip = skipMode;
				Intent intent = new Intent();
				intent.setAction("GameMenuAct.action");
				intent.putExtra("game cmd", 11);
				sendBroadcast(intent);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		btnConfigClear = (Button) findViewById(R.id.btnScreenClear);
		btnConfigClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clear writes no file and sends no broadcast itself. Moving the spinners back to
				// position 0 lets their listeners broadcast, but only where the selection actually
				// changes.
				skipMode = -1;
				GameConfig.frameSkip = -1;
				screenMode = 0;
				GameConfig.screenMode = 0;
				spinScreenRatio.setSelection(0);
				spinSkip.setSelection(0);
			}
		});
		
		btnConfigAll = (Button) findViewById(R.id.btnScreenSaveAll);
		btnConfigAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppConfig.screenMode = screenMode;
				AppConfig.frameSkip = skipMode;
				
				// The order matters here: AppConfig is saved first, then GameConfig is reset from
				// the ROM's ini path. The two assignments after the reset put the chosen values
				// back into GameConfig, whatever the reset loaded.
				AppConfig.saveScreenModeConfig(GameSettingScreen.this);
				// The path is AppConfig.CONFIG_PATH, followed by the name getNameNoExt returns for
				// lastRomPath, followed by ".ini". The save-game button builds the same path.
				GameConfig.reset(GameSettingScreen.this, AppConfig.CONFIG_PATH
						+ AppConfig.getNameNoExt(AppConfig.lastRomPath) + ".ini");
				GameConfig.screenMode = screenMode;
				GameConfig.frameSkip = skipMode;
				
				GameSettingScreen.this.finish();
			}
		});

		btnConfigGame = (Button) findViewById(R.id.btnScreenSaveGame);
		btnConfigGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameConfig.screenMode = screenMode;
				GameConfig.frameSkip = skipMode;
				
				GameConfig.saveGameConfig(GameSettingScreen.this, AppConfig.CONFIG_PATH
						+ AppConfig.getNameNoExt(AppConfig.lastRomPath) + ".ini",
						1);
				GameSettingScreen.this.finish();
			}
		});
		
		getWindowManager();
		Window w = getWindow();
		// Keeps the window centred on the screen.
		w.setGravity(Gravity.CENTER);
	}

	/**
	 * Event coordinates are relative to this window. The scaled touch slop widens the accepted
	 * area on every side. For example, with slop 16 and width 600, x = -10 counts as inside, while
	 * x = -20 and x = 617 count as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch-down outside the window closes it. The event still goes to super,
		// so the default handling runs as well.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			finish();
		}
		return super.onTouchEvent(event);
	}
}
