/*
 * Holds a message header; here get returns null and set reads nothing.
 */
package com.CG.WlanGame.Net;

public class ProtcBase {
	public ProtcHeader Head;
	public ProtcBase(){
		Head=new ProtcHeader();
	}
	// 将对象打包成网络传输字节流格式
	public byte[] get() {
		return null;
	}

	// 从网络传来的字节数组中解析出对象
	public void set(byte[] btBuffer, int iBeginOffset) {

	}
}
