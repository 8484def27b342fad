/*
 * Turns a string's UTF-8 bytes, or a file read in 8 KB blocks, into an MD5 digest written as hex;
 * each call takes its own MessageDigest, so calls share no state.
 */
package com.zenverex.vr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 as 32 lower-case hex digits. */
public class MD5Util {

	public static String getMD5String(String s) {
		try {
			return hex(digest().digest(s.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of a file's bytes, or null when it cannot be read. */
	public static String getFileMd5(File file) {
		MessageDigest md = digest();
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
			} finally {
				// Closes the file even when a read fails; any IOException from opening, reading or
				// closing gives null.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return hex(md.digest());
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// Masking with 0xff makes a byte 0 to 255, so -1 prints as ff and 5 as 05.
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
