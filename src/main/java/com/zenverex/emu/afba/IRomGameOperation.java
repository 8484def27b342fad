package com.zenverex.emu.afba;

/** 母包运行时接口 */
public interface IRomGameOperation {
	/**
	 * The boolean result reports whether closing the ROM succeeded.
	 */
	public boolean GameClose();						// 关闭 ROM 文件
}
