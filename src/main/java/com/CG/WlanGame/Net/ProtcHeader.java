/*
 * Fixed 8-byte header read and written at a given offset: a 4-byte length, a 2-byte type at offset
 * 4, then a 2-byte ID. MyTCP uses the size and the type offset to frame received messages and
 * route them.
 */
package com.CG.WlanGame.Net;

import com.CG.WlanGame.Const.ConstDef;

public class ProtcHeader {
	public static final int PROTOCOL_HEAD_BYTES = 8;
	public static final int HEAD_TYPE_OFF = 4;
	public int stLength;//当前消息的长度，包括4字节的消息长度,将用于客户端读取消息的依据 
	public short stType; // 消息表示，说明后面是哪一条消息
	public short stID; // 消息备注

	// 从网络传来的字节数组中解析出对象
	public void set(byte[] btBuffer, int iBeginOffset) {
		stLength 		= ConstDef.byteArray2int(btBuffer,iBeginOffset);
		iBeginOffset 	+= 4;
		stType 			= ConstDef.byteArray2short(btBuffer,iBeginOffset);
		iBeginOffset 	+= 2;
		stID 			= ConstDef.byteArray2short(btBuffer,iBeginOffset);
		iBeginOffset 	+= 2;
	}

	// 将对象打包成网络传输字节流格式
	public void get(byte[] btBuffer, int iBeginOffset) {
		ConstDef.int2byteArray(stLength,btBuffer,iBeginOffset);
		iBeginOffset += 4;
		ConstDef.short2byteArray(stType,btBuffer,iBeginOffset);
		iBeginOffset += 2;
		ConstDef.short2byteArray(stID,btBuffer,iBeginOffset);
		iBeginOffset += 2;
	}

}
