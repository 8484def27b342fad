package com.CG.WlanGame;

/**
 * What the SDK tells the game: the proxy session's scene load and start, a lost proxy link,
 * faults of the game package stream, and the SDK's exit.
 */
public interface WlanGameCallBack {

	/** The game should load its scene; seatIndex is the player's seat in the room. */
	void onBeginLoadScense(int seatIndex);

	/** Every player has loaded; game data may flow. */
	void onGameStart(int gameId, int roomId, String playNo, String playTicket);

	void onDisconnect();

	/** A received game package had an invalid length. */
	void onPackFail();

	/** The queue of received game packages was full. */
	void onRecvListFull();

	void onSDKExit();
}
