/*
 * Supplies the current input state as a single int.
 */
package com.zenverex.emu.common;

public interface IGameKeyInput {
	public int getKeyState();
}
