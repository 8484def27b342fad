/*
 * Player record with a fixed byte layout: a 17-byte raw name, a 4-byte account ID, then a 2-byte
 * level. set(byte[], int) and get use the same order at a given offset.
 */
package com.CG.WlanGame.Net;

import com.CG.WlanGame.Const.ConstDef;

public class ProtcPlayerInfo {
	/**
	 * 17 name bytes plus a 4-byte ID plus a 2-byte level make 23 bytes, matching what set and get
	 * read and write.
	 */
	public static final int CLIENT_CHARBASE_LEN 	= 23;

	public byte szCharacterName[]; 	// 角色名
	public int dwAccountID; // ID
	public short ustLevel; 			// 级别
	

	public ProtcPlayerInfo() {
		szCharacterName = new byte[17];
		dwAccountID 	= 0;
		ustLevel 		= 0;
		this.clear();
	}

	public void clear() {
		for (int i = 0; i < szCharacterName.length; i++) {
			this.szCharacterName[i] = 0;
		}

		ustLevel 	= 0;
		dwAccountID = 0;
	}

	
	// 从网络传来的字节数组中解析出对象
	public void set(byte[] btBuffer, int iBeginOffset) {
		// Copies exactly 17 bytes whatever they contain; no terminator is searched for.
		System.arraycopy(btBuffer, iBeginOffset, szCharacterName, 0, szCharacterName.length);
		iBeginOffset += szCharacterName.length;
		dwAccountID = ConstDef.byteArray2int(btBuffer,iBeginOffset);
		iBeginOffset += 4;
		ustLevel = ConstDef.byteArray2short(btBuffer,iBeginOffset);
	}

	public void set(ProtcPlayerInfo CharBase) {
		// Copies the name bytes rather than the array reference, so later changes to CharBase do
		// not show here.
		System.arraycopy(CharBase.szCharacterName, 0, szCharacterName, 0, szCharacterName.length);
		ustLevel = CharBase.ustLevel;

		dwAccountID = CharBase.dwAccountID;
	}

	// 将对象打包成网络传输字节流格式
	public void get(byte[] btBuffer, int iBeginOffset) {

		System.arraycopy(szCharacterName, 0, btBuffer, iBeginOffset, szCharacterName.length);
		iBeginOffset += szCharacterName.length;
		ConstDef.int2byteArray(dwAccountID,btBuffer,iBeginOffset);
		iBeginOffset += 4;
		ConstDef.short2byteArray(ustLevel,btBuffer,iBeginOffset);
	}

}
