package com.CG.WlanGame;

import android.content.Context;

import com.CG.WlanGame.business.BusinessCenter;
import com.CG.WlanGame.common.Common;

/**
 * The game's entry to the network fight: one instance over the BusinessCenter, from GameInit and
 * the hall to the game packages of a started game.
 */
public class WlanGameSDK {

	private static WlanGameSDK mInstance = null;
	private final BusinessCenter mCenter;
	private String mAvatar = null;

	private WlanGameSDK() {
		mCenter = Common.getBusinessCenter();
	}

	/** The context is kept for the SDK's screens and requests; the hall is started from it. */
	public static WlanGameSDK getInstance(Context context) {
		Common.setContext(context);
		if (mInstance == null) {
			mInstance = new WlanGameSDK();
		}
		return mInstance;
	}

	/** The player's avatar URL; it stays set across GameInit. */
	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	public String getAvatar() {
		return mAvatar;
	}

	/**
	 * uid and ticket log in to the login server; version is the game's version ("1.2.4") that is
	 * sent on entering the game.
	 */
	public boolean GameInit(String uid, String ticket, int gameId, String version, WlanGameCallBack callBack) {
		if (version != null) {
			mCenter.setGameVersion(version);
		}
		return mCenter.GameInit(uid, ticket, gameId, callBack);
	}

	public void enterHall() {
		mCenter.enterHall();
	}

	/** Waits up to about timeoutMs for a game package: its length, 0 on timeout, -1 once disconnected. */
	public int ReadGameData(byte[] pack, int len, int timeoutMs) {
		return mCenter.ReadGameData(pack, len, timeoutMs);
	}

	/** Sends one game package and returns whether it was written. */
	public boolean sendGameData2(byte[] data, int len) {
		return mCenter.sendData(data, len, true);
	}

	/** Tells the server this player's scene is loaded. */
	public void ScenseLoadOK() {
		mCenter.ScenseLoadOK();
	}

	public void exitGame() {
		mCenter.exitGame();
	}

	/** Ends the session (exitSDK) and drops this instance, once: an unloaded instance does nothing. */
	public void UnloadWlanGameSDK() {
		if (mInstance == this) {
			Common.clearBusinessCenter();
			mInstance = null;
		}
	}
}
