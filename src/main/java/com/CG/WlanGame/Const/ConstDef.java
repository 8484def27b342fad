package com.CG.WlanGame.Const;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers of the network messages: numbers are little-endian (low byte first), as Package
 * reads the length of a game package; strings are zero-terminated.
 */
public class ConstDef {

	public static int byteArray2int(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	public static short byteArray2short(byte[] b, int off) {
		return (short) ((b[off] & 0xff) | ((b[off + 1] & 0xff) << 8));
	}

	public static long byteArray2long(byte[] b, int off) {
		return (byteArray2int(b, off) & 0xffffffffL) | ((long) byteArray2int(b, off + 4) << 32);
	}

	public static void int2byteArray(int v, byte[] b, int off) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	public static void short2byteArray(short v, byte[] b, int off) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public static void long2byteArray(long v, byte[] b, int off) {
		int2byteArray((int) v, b, off);
		int2byteArray((int) (v >> 32), b, off + 4);
	}

	public static byte boolean2byte(boolean v) {
		return (byte) (v ? 1 : 0);
	}

	public static boolean byte2boolean(byte b) {
		return b != 0;
	}

	/** The bytes up to the first zero byte (or all of them), decoded with charset. */
	public static String byteArray2String(byte[] b, String charset) {
		int len = 0;
		while (len < b.length && b[len] != 0) {
			len++;
		}
		try {
			return new String(b, 0, len, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(b, 0, len);
		}
	}

	public static String byteArray2String(byte[] b) {
		return byteArray2String(b, "UTF-8");
	}

	/** Moves len bytes of buf from index from to index to (the ranges may overlap). */
	public static void ArrayMove(byte[] buf, int from, int to, int len) {
		System.arraycopy(buf, from, buf, to, len);
	}
}
