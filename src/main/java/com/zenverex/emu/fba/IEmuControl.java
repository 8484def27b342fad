/*
 * Defines the calls an activity makes on its emulator view: setup, ROM loading, state save and
 * load, pause and shutdown. The CMD_ codes name commands queued for the frame loop, and the
 * ACTIVITY_ codes are the values passed to emuSetStatus.
 */
package com.zenverex.emu.fba;

import com.zenverex.emu.afba.ILoadSaveState;
import com.zenverex.emu.common.IGameGUIListener;

public interface IEmuControl extends ILoadSaveState, IGameGUIListener{
	/**
	 * FbaView stores these in cmdToExecute, where 0 means nothing is pending.
	 */
	public static final int CMD_LOADSTATE = 1;
	public static final int CMD_SAVESTATE = 2;
	public static final int CMD_SCREENSHOT = 3;
	
	public static final int ACTIVITY_PAUSE = 1;
	public static final int ACTIVITY_RESUME = 2;
	
	public void emuSetPause(boolean pause);
	public boolean emuGetPause();
	public boolean emuRomLoaded();
	public int emuInit();
	public int emuResumeLast();
	public int emuLoadRom(String path);
	public int emuLoadState(String path);
	public int emuSaveState(String path);
	public int emuUnload();
	public int emuExit();
	public void emuScreenShot();
	public void emuUpdateConfig();
	public void Initialise();
	
	public void emuSetStatus(int status);
	public void emuSpecialCtrl(int ctrl);
}
