/*
 * Callback contract for loading and saving game snapshots by file name, each reporting success.
 */
package com.zenverex.emu.afba;

/**
 * 游戏快照文件操作回调接口
 *
 */
public interface ILoadSaveState {
	public boolean GameLoadState(String stateFileName);
	public boolean GameSaveState(String stateFileName);
}
