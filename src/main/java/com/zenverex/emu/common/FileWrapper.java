/*
 * Wraps a File so arrays of entries sort with directories ahead of files and, within each kind, by
 * name using String.compareTo, which is case-sensitive.
 */
package com.zenverex.emu.common;

import java.io.File;

public class FileWrapper implements Comparable {
	public File mfile;
	
	public FileWrapper(File f) {
		mfile = f;
	}
	
	@Override
	public int compareTo(Object another) {
		assert (another instanceof FileWrapper);
		File f2 = ((FileWrapper)another).getFile();
		int ret = 0;
		// Every branch comes down to this: kind decides first, then name order; same kind and same
		// name give 0.
		if (mfile.getName().compareTo(f2.getName()) > 0) {
			if (mfile.isDirectory() && f2.isFile())
				ret = -1;
			else if (mfile.isFile() && f2.isDirectory())
				ret = 1;
			else
				ret = 1;
		} else if (mfile.getName().compareTo(f2.getName()) < 0) {
			if (mfile.isDirectory() && f2.isFile())
				ret = -1;
			else if (mfile.isFile() && f2.isDirectory())
				ret = 1;
			else
				ret = -1;
		} else {
			if (mfile.isDirectory() && f2.isFile())
				ret = -1;
			else if (mfile.isFile() && f2.isDirectory())
				ret = 1;
			else
				ret = 0;
		}
		return ret;
	}
	
	public File getFile() {
		return mfile;
	}
}
