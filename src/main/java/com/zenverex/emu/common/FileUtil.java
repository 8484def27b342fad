/*
 * Lists a directory's entries as sortable wrappers for a ROM browser. The static state set by
 * setMode picks the path. When mode is 1 and a name map is present, listSortedCnFiles filters by
 * AppConfig.curListMode and sorts with FileWrapperExt, which reads that map and the CHINA collator
 * held here. Otherwise listSortedEnFiles keeps every entry and sorts with FileWrapper, directories
 * first. Both return null when the directory can't be listed.
 */
package com.zenverex.emu.common;

import android.content.Context;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.afba.RomInfo;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class FileUtil {
	/**
	 * 1 selects the mapped-name listing; any other value uses plain file names.
	 */
	static int mode = 0;
	/**
	 * Read by FileWrapperExt with a file name stripped of its extension as the key.
	 */
	public static HashMap<String, String> cnNames = null;
	static Context context;
	/**
	 * Must run before listing, since it sets both values that listSortedFiles checks.
	 */
	public static void setMode(Context c, int mode, HashMap<String, String> mapNames) {
		FileUtil.mode = mode;
		FileUtil.cnNames = mapNames;
	}
	
    public static FileWrapper[] listSortedFiles(File dir) {
    	if (mode == 1 && cnNames != null) {
	    	return listSortedCnFiles(dir);//Chinese mode
    	} else {
    		return listSortedEnFiles(dir);//English mode
    	}
	}
    
	//This method lists all files including ".nomedia" and subfolders and sort them.
	public static FileWrapper[] listSortedEnFiles( File dir) {
		// listFiles returns null for a non-directory or on an I/O error; the assert only runs when
		// assertions are enabled.
		assert dir.isDirectory();
		File[] children = dir.listFiles();
		if (children != null) {
			FileWrapper[] wrapers = new FileWrapper[children.length];
			for (int i = 0; i < children.length; i++)
				wrapers[i] = new FileWrapper(children[i]);
			Arrays.sort(wrapers);
			return wrapers;
		} else {
			return null;
		}
	}
	
	//This method lists files sorted by their Chinese names, filtered according to the current list mode.
	public static FileWrapper[] listSortedCnFiles(File dir) {
		assert dir.isDirectory();
		File[] children = dir.listFiles();
		if (children == null) {
			return null;
		} else {
			FileWrapperExt[] wrapers = null;
			// Mode 2 keeps entries marked as favourites, looked up by name with extension;
			// directories are checked as well.
			if (AppConfig.curListMode == 2) {
				boolean[] tags = new boolean[children.length];//tags each file which is favor chosen
				int folderNum = 0;
				// Each filter makes two passes: the first tags matches and counts them, the second
				// fills an array of exactly that size, so no null slots reach the sort.
				for (int i = 0; i < children.length; i++) {
					if (GameConfig.getRomFavor(context, AppConfig.getNameWithExt(children[i].getPath()))) {
						tags[i] = true;
						folderNum++;
					} else
						tags[i] = false;
				}
				wrapers = new FileWrapperExt[folderNum];
				for (int i = 0, k = 0; i < children.length; i++)
					if (tags[i])
						wrapers[k++] = new FileWrapperExt(children[i]);
			} else if (AppConfig.curListMode == 3) {
				boolean[] tags = new boolean[children.length];//tags each file of the current board type
				int folderNum = 0;
				int curr_board_type = AppConfig.curBoardType;
				for (int i = 0; i < children.length; i++) {
					// Directories are skipped here and keep the default false tag.
					if (children[i].isFile()) {
						String rom = AppConfig.getNameNoExt(children[i].getPath());
						// ROM info is keyed by the lowercased name without extension.
						RomInfo info = AppConfig.allRomInfo.get(rom.toLowerCase());
						if (info != null && info.board == curr_board_type) {
							tags[i] = true;
							folderNum++;
						} else
							tags[i] = false;
					}
				}
				wrapers = new FileWrapperExt[folderNum];
				for (int i = 0, k = 0; i < children.length; i++)
					if (tags[i])
						wrapers[k++] = new FileWrapperExt(children[i]);
			} else if (AppConfig.curListMode == 4) {
				// Works like mode 3 but matches the game category instead of the board.
				boolean[] tags = new boolean[children.length];//tags each file of the current game type
				int folderNum = 0;
				int curr_game_type = AppConfig.curGameType;
				for (int i = 0; i < children.length; i++) {
					if (children[i].isFile()) {
						String rom = AppConfig.getNameNoExt(children[i].getPath());
						RomInfo info = AppConfig.allRomInfo.get(rom.toLowerCase());
						if (info != null && info.catogary == curr_game_type) {
							tags[i] = true;
							folderNum++;
						} else
							tags[i] = false;
					}
				}
				wrapers = new FileWrapperExt[folderNum];
				for (int i = 0, k = 0; i < children.length; i++)
					if (tags[i])
						wrapers[k++] = new FileWrapperExt(children[i]);
			} else if (AppConfig.curListMode == 1) {
				// Mode 1 keeps any file whose ROM info exists.
				boolean[] tags = new boolean[children.length];//tags each file with known ROM info
				int folderNum = 0;
				for (int i = 0; i < children.length; i++) {
					if (children[i].isFile()) {
						String rom = AppConfig.getNameNoExt(children[i].getPath());
						RomInfo info = AppConfig.allRomInfo.get(rom.toLowerCase());
						if (info != null) {
							tags[i] = true;
							folderNum++;
						} else
							tags[i] = false;
					}
				}
				wrapers = new FileWrapperExt[folderNum];
				for (int i = 0, k = 0; i < children.length; i++)
					if (tags[i])
						wrapers[k++] = new FileWrapperExt(children[i]);
			} else {
				// Any other mode keeps every entry, directories included.
				wrapers = new FileWrapperExt[children.length];
				for (int i = 0; i < children.length; i++)
					wrapers[i] = new FileWrapperExt(children[i]);
			}
			// This sort reads cnNames, which is non-null when reached through listSortedFiles.
			Arrays.sort(wrapers);
			return wrapers;
		}
	}

	/**
	 * Orders mapped names by Chinese locale rules for FileWrapperExt.
	 */
	static Collator chinaCollator = Collator.getInstance(Locale.CHINA);
}
