package com.zenverex.d.metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Deletes files and folders (folders with everything in them) and moves files. */
public class FileRemover {

	/** Deletes the file or folder at path; returns false when something was left. */
	public static boolean deletePath(String path) {
		return path != null && delete(new File(path));
	}

	public static boolean removeFile(String path) { return deletePath(path); }
	public static boolean removeFiles(String path) { return deletePath(path); }

	private static boolean delete(File file) {
		if (!file.exists()) return true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		return file.delete();
	}

	/** Moves file into folder dir (made when missing); replace says whether a file already there is replaced. */
	public static boolean move(File file, File dir, boolean replace) {
		if (!file.isFile()) return false;
		dir.mkdirs();
		File target = new File(dir, file.getName());
		if (target.exists()) {
			if (!replace) return false;
			target.delete();
		}
		if (file.renameTo(target)) return true;
		try {
			InputStream in = new FileInputStream(file);
			OutputStream out;
			try {
				out = new FileOutputStream(target);
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			DebugLog.e("FileRemover", "move " + file + " failed", e);
			return false;
		}
		return file.delete();
	}
}
