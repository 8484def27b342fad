/*
 * Orders entries for the mapped-name listing: directories first by raw name, then files with an
 * entry in FileUtil.cnNames, sorted by the CHINA collator on their lowercased mapped names, then
 * unmapped files by raw name. Keys are file names without extension, and cnNames must be non-null.
 */
package com.zenverex.emu.common;

import com.zenverex.emu.afba.AppConfig;

import java.io.File;

public class FileWrapperExt extends FileWrapper {
	
	public FileWrapperExt(File f) {
		super(f);
	}
	
	public int compareTo(Object another) {
		assert (another instanceof FileWrapper);
		File f2 = ((FileWrapper)another).getFile();
		File f1 = mfile;
		String n1 = f1.getName();
		String cn1 = FileUtil.cnNames.get(AppConfig.getNameNoExt(n1));
		String n2 = f2.getName();
		String cn2 = FileUtil.cnNames.get(AppConfig.getNameNoExt(n2));
		if (f1.isDirectory() && f2.isFile())
			return -1;
		else if (f1.isFile() && f2.isDirectory())
			return 1;
		else if (f1.isDirectory() && f2.isDirectory())
			return n1.compareTo(n2);
		else {//file to file
			if (cn1 != null && cn2 == null)
				return -1;
			else if (cn1 == null && cn2 != null)
				return 1;
			else if (cn1 == null && cn2 == null)
				return n1.compareTo(n2);
			else //file(cn) to file(cn)
				return FileUtil.chinaCollator.compare(cn1.toLowerCase(), cn2.toLowerCase());
		}
	}
}
