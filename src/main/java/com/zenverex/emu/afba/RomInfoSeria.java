/*
 * Saves and restores a HashMap of RomInfo with Java object serialization, either to a file path or
 * from a packaged asset. Failures are printed and swallowed rather than thrown. Both readers
 * return null on any caught error, so callers must treat null as missing or unreadable data.
 */
package com.zenverex.emu.afba;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class RomInfoSeria {
	public static void serialize(HashMap<String, RomInfo> hashRomInfoMap,
			String fileName) {
		try {
			FileOutputStream fileOut = new FileOutputStream(fileName);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(hashRomInfoMap);
			out.close();
			fileOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static HashMap<String, RomInfo> deserialize(String fileName) {
		HashMap<String, RomInfo> hashRomInfoMap = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(fileName);
			ObjectInputStream oi = new ObjectInputStream(fileIn);
			// The cast checks only that the object is a HashMap; key and value types are not
			// verified when the map is read.
			hashRomInfoMap = (HashMap<String, RomInfo>) oi.readObject();
			oi.close();
			fileIn.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} catch (IOException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} finally {
			// Closes the file even when reading threw partway; closing it again after a successful
			// read has no further effect.
			closeQuietly(fileIn);
		}

		return hashRomInfoMap;
	}

	public static HashMap<String, RomInfo> deserializeAssets(Context context,
			String fileName) {
		HashMap<String, RomInfo> hashRomInfoMap = null;
		InputStream open = null;
		try {
			// ACCESS_BUFFER asks the asset manager to load the asset into memory for fast reading.
			open = context.getAssets().open(fileName,
					AssetManager.ACCESS_BUFFER);
			ObjectInputStream oi = new ObjectInputStream(open);
			hashRomInfoMap = (HashMap<String, RomInfo>) oi.readObject();
			oi.close();
			open.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} catch (IOException e) {
			e.printStackTrace();
			hashRomInfoMap = null;
		} finally {
			closeQuietly(open);
		}

		return hashRomInfoMap;
	}

	/**
	 * Null-tolerant close that prints its own IOException instead of throwing, so a finally block
	 * can't replace the method's result.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
