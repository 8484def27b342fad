package com.zenverex.emu.utils;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZLibUtils {
	/** Inflates zlib data into at most outLength bytes; returns null for data that is not zlib. */
	public static byte[] decompress(byte[] data, int outLength) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] out = new byte[outLength];
		try {
			int n = 0;
			while (n < outLength && !inflater.finished()) {
				int got = inflater.inflate(out, n, outLength - n);
				if (got == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				n += got;
			}
			return out;
		} catch (DataFormatException e) {
			return null;
		} finally {
			inflater.end();
		}
	}
}
