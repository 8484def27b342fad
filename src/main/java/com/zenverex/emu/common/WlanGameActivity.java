/*
 * Starts a WlanGame session from launch extras. It prepares the static NetPlaySetup, restarts the
 * SDK, initialises the emulator core and then finishes at once. WGFbaCallback later opens
 * FbaActivity when the SDK begins loading a scene. Other classes read the static fields: a
 * non-null sdk marks a WLAN game, and gameStart with gameStartLock signals that the match began.
 */
package com.zenverex.emu.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.CG.WlanGame.WlanGameCallBack;
import com.CG.WlanGame.WlanGameSDK;
import com.CG.WlanGame.common.Common;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.fba.FbaActivity;
import com.zenverex.emu.fba.FbaEmu;

import java.util.ArrayList;

/**
 * Game start activity when playing NetGames
 */
public class WlanGameActivity extends Activity {

	public static NetPlaySetup netPlaySetup;
	
	public static WlanGameSDK sdk;
	
	/**
	 * Monitor for gameStart; onGameStart sets the flag while holding it and wakes all waiters.
	 */
	public static Object gameStartLock = new Object();
	
	public static boolean gameStart = false;
	
	public static int showBtn = 0;
	
	public static boolean isWlanGame(){
		return sdk != null;
	}
	
	public static boolean isInGame(){
		// Both state checks go through the SDK's business center and are false once sdk is null.
		return isWlanGame() && Common.getBusinessCenter().getGameState();
	}
	
	public static boolean isConnected(){
		return isWlanGame() && Common.getBusinessCenter().getConnectState();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppConfig.initialise(this);

		// The queue must exist before fetch, which uses it when the steps come from the network.
		NetPlaySetup.initVolley(this);
		
		Intent data = getIntent();
		
		showBtn = data.getIntExtra("showBtn", 0);

		int gameid = data.getIntExtra("gameid", 0);
		
		String path = data.getStringExtra("romPath");
		
		String avatar = data.getStringExtra("avatar");
		System.out.println("avatar="+avatar);

		// The "lists" extra becomes the flat p1, p2, frame-count triple list that NetPlaySetup
		// replays.
		ArrayList<String> array = data.getStringArrayListExtra("lists");
		
		netPlaySetup = new NetPlaySetup("kof97", array);
		
		String win = data.getStringExtra("spare");
		
		// Called before the SDK starts, so on the built-in path the steps are Ready before any
		// game session begins.
		netPlaySetup.fetch(win);
		String UID = data.getStringExtra("UID");
		String Ticket = data.getStringExtra("Ticket");
		String BusinessCenter = data.getStringExtra("BusinessCenter");
		System.out.println("UID="+UID+"       Ticket="+(Ticket == null ? "null" : "***")+"       BusinessCenter="+BusinessCenter+"       p1_val="  );
		
		// Unloads any SDK left by an earlier launch, so only one instance is active.
		if(sdk != null){
			sdk.UnloadWlanGameSDK();
			sdk = null;
		}
		
		sdk = WlanGameSDK.getInstance(this);
		sdk.setAvatar(avatar);
		
		FbaEmu.soInit(0, AppConfig.language, AppConfig.getLibDir(this), AppConfig.getNameNoExt(path),
				this);
		
		// UID+"" turns a missing UID into the text "null" rather than a null reference.
		sdk.GameInit(UID+"", Ticket, gameid, BusinessCenter, new WGFbaCallback(path));
		
		sdk.enterHall();

		// The activity finishes right away; the callback keeps the ROM path and the outer
		// reference it needs to start FbaActivity later.
		finish();
	}

	
	/**
	 * Unloads the WlanGame SDK
	 */
	private void unload() {
		sdk.UnloadWlanGameSDK();
		sdk = null;
	}

	class WGFbaCallback implements WlanGameCallBack{

		String path;
		
		public WGFbaCallback(String romPath) {
			path = romPath;
		}

		@Override
		public void onRecvListFull() {
			Log.e("onDisconnect", "unload onRecvListFull");
		}

		@Override
		public void onPackFail() {
			Log.e("onDisconnect", "unload onPackFail");
			// Only this callback unloads the SDK; setting sdk to null makes isWlanGame and the
			// stream loops see the session as ended.
			unload();
		}

		@Override
		public void onDisconnect() {
			Log.e("onDisconnect", "unload onDisconnect");
		}

		@Override
		public void onGameStart(int arg0, int arg1, String arg2, String arg3) {
			AppConfig.log("Blah! Game Started! Blah!");
			synchronized(gameStartLock){
				gameStart = true;
				gameStartLock.notifyAll();
			}
		}

		@Override
		public void onBeginLoadScense(int arg0) {
			// Cleared before FbaActivity starts, so a waiter blocks until the next onGameStart.
			gameStart = false;
			Intent intent = new Intent(WlanGameActivity.this,FbaActivity.class);
			intent.putExtra("flag", "3");
			intent.putExtra("romPath", path);
			// The "WlanGame" extra is true only when the SDK passes 0.
			intent.putExtra("WlanGame", arg0==0);
			startActivity(intent);
		}

		@Override
		public void onSDKExit() {
			Log.e("onDisconnect", "unload onRecvListFull");
		}
		
	}
}
