/*
 * Callbacks a game screen uses for pause/play, state saving, restart and close.
 */
package com.zenverex.emu.common;

public interface IGameGUIListener {
	public boolean onPausePlay();

	public void onSaveState();

	public void onLoadState();

	public void onRestart();

	public void onClose();
}
