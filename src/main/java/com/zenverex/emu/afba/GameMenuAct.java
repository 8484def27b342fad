/*
 * Shows an in-game menu window whose buttons each do one thing and then close the menu. Most
 * buttons broadcast a command code, while the settings and info commands open other screens
 * instead. onCreate binds each button to a SendBroadcast listener fixed to one command; its
 * onClick picks the branch from that code and then calls finish. findGameInfoFile builds the
 * address the info screen loads, and a touch that starts outside the window closes the menu with
 * no command.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;

import java.io.File;

public class GameMenuAct extends Activity {

	/**
	 * Action and extra key for the command broadcast; GameSettingCombiKey also sends with these to
	 * announce saved key settings.
	 */
	public static final String INTENT_ACTION = "GameMenuAct.action";
	public final static String MSG_NAME = "game cmd";

	/**
	 * Each code travels as the int extra under MSG_NAME, so the values must stay distinct; a
	 * receiver compares against these exact numbers.
	 */
	public final static int MSG_CMD_SAVE_STATE = 1;
	public final static int MSG_CMD_LOAD_STATE = 2;
	public final static int MSG_CMD_GAME_SETTING = 3;
	public final static int MSG_CMD_GAME_INFO = 4;
	public final static int MSG_CMD_GAME_RESTART = 5;
	public final static int MSG_CMD_CLOSE_GAME = 6;
	public final static int MSG_CMD_LOAD_IPS = 7;
	public final static int MSG_CMD_DEBUG_GAME = 8;
	public final static int MSG_CMD_CHEAT = 9;
	public final static int MSG_CMD_SCREEN_SHOT = 10;
	public final static int MSG_CMD_UPDATE_CONFIG = 11;
	public final static int MSG_CMD_VIRTUAL_KEY_CONFIG = 12;

	Button btnSaveState;
	Button btnLoadState;
	Button btnGameShot;
	Button btnGameInfo;
	Button btnGameRestart;
	Button btnCloseGame;
	
	
	/**
	 * Each instance is fixed to one command when built, so one class serves every button; context
	 * is only used to read the info title string.
	 */
	private class SendBroadcast implements View.OnClickListener {
		int command;
		Context context;

		SendBroadcast(Context context, int command) {
			this.command = command;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			
			if ( command == MSG_CMD_GAME_SETTING) {
				Intent intent = new Intent();
				
				intent.setClass(GameMenuAct.this,  GameSettingCombiKey.class);
				startActivityForResult(intent, 0);
				
			}else if(command == MSG_CMD_GAME_INFO){
				String strPath = findGameInfoFile();
				Intent intent = new Intent();
				intent.putExtra("WEBVIEW_TITLE", context.getResources().getString(R.string.InfoTitle));
				intent.putExtra("WEBVIEW_URL", strPath);
				intent.setClass(GameMenuAct.this, HelpAct.class);
				startActivity(intent);		
			}else {
				Intent intent = new Intent();
				intent.setAction(INTENT_ACTION);
				intent.putExtra(MSG_NAME, command);
				sendBroadcast(intent);				
			}

			// Reached after every branch, so the menu closes whether it broadcast or opened
			// another screen.
			finish();
		}

	}
	
	/**
	 * Looks for INFO_PATH plus the ROM name without extension plus .htm, e.g. INFO_PATH + sf2.htm
	 * for a ROM named sf2. If that file is absent, the bundled search.htm asset is used; otherwise
	 * the path is turned into a URL by filePathToURL.
	 */
	String findGameInfoFile() {
		String gamename = AppConfig.getNameNoExt(AppConfig.lastRomPath);
		String strPath = AppConfig.INFO_PATH+gamename+".htm";
		File file01=new File(strPath);
		if(!file01.exists()){
			strPath = "file:///android_asset/search.htm";
		} else strPath = AppConfig.filePathToURL(strPath);
		return strPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AgentApp.getInstance().addActivity(this);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.game_menu_dlg);

		btnSaveState = (Button) findViewById(R.id.menuSaveState);
		btnSaveState.setOnClickListener(new SendBroadcast(this, MSG_CMD_SAVE_STATE));

		btnLoadState = (Button) findViewById(R.id.menuLoadState);
		btnLoadState.setOnClickListener(new SendBroadcast(this, MSG_CMD_LOAD_STATE));
		
		btnGameShot = (Button) findViewById(R.id.menuGameShot);
		btnGameShot.setOnClickListener(new SendBroadcast(this, MSG_CMD_SCREEN_SHOT));
		
		btnGameInfo = (Button) findViewById(R.id.menuGameInfo);
		btnGameInfo.setOnClickListener(new SendBroadcast(this, MSG_CMD_GAME_INFO));

		btnGameRestart = (Button) findViewById(R.id.menuRestartGame);
		btnGameRestart.setOnClickListener(new SendBroadcast(this, MSG_CMD_GAME_RESTART));

		btnCloseGame = (Button) findViewById(R.id.menuCloseGame);
		btnCloseGame.setOnClickListener(new SendBroadcast(this, MSG_CMD_CLOSE_GAME));

		getWindowManager().getDefaultDisplay();

	}


	/**
	 * Event coordinates are relative to this window, so negatives or values past the decor view
	 * size lie outside. The touch slop widens each edge: with a slop of 8, a touch at x = -3 still
	 * counts as inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Only the initial press is tested, so a drag that leaves the window does not close it.
		 if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			 finish();
		}
		 
		 return super.onTouchEvent(event);
	}

}
