package com.CG.WlanGame.Const;

/**
 * Network message constants. DataEncrypt scrambles every byte on its own with the same key, so it
 * is its own inverse and works on any split of the stream: MyTCP applies it to what it sends and
 * to each chunk it reads.
 */
public class ConstNetMsg {

	public static final byte DATA_KEY = (byte) 0xA7;

	public static void DataEncrypt(byte[] buf, int off, int len) {
		for (int i = off; i < off + len; i++) {
			buf[i] ^= DATA_KEY;
		}
	}
}
