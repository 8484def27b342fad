package com.zenverex.emu.afba;

/** 母包文件运行前打开和检查接口 */
public interface IRomFileOperation{
	public boolean RomOpen();						// 打开 ROM 文件
	public boolean RomDelete();		// 删除该 ROM 文件（可能是一个压缩包）
	public boolean RomLoadState(int romIndex);			// 载入母包压缩包内的Romindex内容。
	/**
	 * Like the other operations, reports its outcome only as a boolean.
	 */
	public boolean RomDetailInfo();
}
