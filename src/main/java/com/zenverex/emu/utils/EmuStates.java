/*
 * Finds emulator save-state files on storage for several systems and describes each as a StateSlot
 * holding rom path, state path, thumbnail path, modification date and slot number. getGameState,
 * getSlotState and getAllState dispatch on a system folder name to per-system scanners. Each
 * scanner knows where that system's states live (beside the rom, under the configured rom root, or
 * in a fixed folder under the storage root) and how the slot is encoded in file names. Rom roots
 * come from the work_path preference, and several scanners also consult the default root when it
 * differs. Some scanners rebuild PNG thumbnails from raw screenshot data when the PNG is missing
 * or older than its state, and copy helpers write a chosen state into a fixed slot file (NDS slot
 * 9, PS slot 5) that the listing methods skip.
 */
package com.zenverex.emu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zenverex.device2.StateSlot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every member is static. The two mutable static fields, xjRomPath and byteBuffer, persist between
 * calls and are shared by all callers of the class.
 */
public class EmuStates {

	/**
	 * System folder names. getGameState and getSlotState compare their dirPath argument to these
	 * with case-sensitive equals, so a caller must pass exactly this text; an unmatched name gives
	 * an empty list or null.
	 */
	static final String FBA_DIR = "ARCADE";
	static final String N64_DIR = "N64";
	static final String PSP_DIR = "PSP";
	static final String NDS_DIR = "NDS";
	static final String PS_DIR = "PS";
	static final String ONS_DIR = "ONS";
	static final String MAMEADV_DIR = "MAME4droid";
	
	/**
	 * The seven names handled by the Emux helpers. Each is also the subfolder of a rom root that
	 * getEmuxAllState walks, and the key that the extension helpers match ignoring case.
	 */
	static final String FC_DIR = "FC";
	static final String SFC_DIR = "SFC";
	static final String GBC_DIR = "GBC";
	static final String GBA_DIR = "GBA";
	static final String MD_DIR = "MD";
	static final String NGP_DIR = "NGP";
	static final String PCE_DIR = "PCE";

	/**
	 * Built once when the class loads, from the external storage root, so it does not follow later
	 * changes to the work_path preference. Several scanners fall back to it when the rom under the
	 * configured root does not exist, and compare it to xjRomPath to decide whether a second scan
	 * is needed.
	 */
	static final String defaultRomPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZenveRex"
			+ File.separator + "Roms";
    /**
     * Rom root from getXjRomPath, reassigned at the start of each all-state scanner and read by
     * that scanner afterwards; it holds whatever the most recent scanner stored.
     */
    private static String xjRomPath;
    // PS 截图转换时复用的缓冲区
    private static ByteBuffer byteBuffer;

	/**
	 * Emux slots run from 0 to this value minus one, that is 0 to 9, which keeps every slot a
	 * single digit as the fixed-offset name parsing in getEmuxStateInfo expects.
	 */
	static final int MAX_EMUX_SLOT_NUMBER = 10;

	/**
	 * Returns the last path segment without its last extension, e.g. "/r/ARCADE/dino.zip" gives
	 * "dino" and "/r/x/readme" gives "readme"; null stays null. Only '/' counts as a separator.
	 */
	private static String getNameNoExt(String path) {
		if (null == path) {
			return null;
		}
		int sep = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (-1 == dot) {
			dot = path.length();
		}
		return (-1 == sep) ? path.substring(0, dot) : path.substring(sep + 1,
				dot);
	}
	
	/**
	 * Strips only the last extension and keeps the directory, e.g. "/r/SFC/mario/mario.smc" gives
	 * "/r/SFC/mario/mario"; a path with no dot comes back unchanged and null stays null.
	 */
	private static String getPathNoExt(String path) {
		if (null == path) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		if (-1 == dot) {
			return path;
		} else {
			return path.substring(0, dot);
		}
	}
	
	/**
	 * True when every character is a digit. Character.isDigit accepts any Unicode digit, and an
	 * empty string passes because the loop never runs; null gives false.
	 */
	private static boolean isNumeric(String str) {
		if (null == str) {
			return false;
		}
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Formats the file's modification time as "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 * Making a formatter per call means no SimpleDateFormat instance is shared between threads.
	 * For a missing file lastModified is 0, which gives the epoch in local time.
	 */
	private static String getFileLastDate(File file) {
		long millisecond = file.lastModified();
		Date date = new Date(millisecond);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * Derives the rom root from the work_path preference in the Config_Extend store, falling back
	 * to the app folder on external storage.
	 */
	public static String getXjRomPath(Context context){
    	// On API levels above 8 the preferences are opened with MODE_MULTI_PROCESS, so a value
    	// written by another process of the app is reread; older levels use MODE_PRIVATE.
    	SharedPreferences preferences = context.getSharedPreferences("Config_Extend",Build.VERSION.SDK_INT>8?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		String xjPath = preferences.getString("work_path", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZenveRex"
			+ File.separator);
    	// With the default preference value the result becomes that path plus "/Roms" with the
    	// doubled slash removed, which equals defaultRomPath when File.separator is "/"; the
    	// all-state scanners rely on that equality to skip their second pass.
    	String zenveRexPath = xjPath;
		// A work path without the app folder name gets it appended. Then "//" is collapsed. For
		// example, "/sdcard/" gives "/sdcard/" + "/ZenveRex/Roms", which becomes
		// "/sdcard/ZenveRex/Roms".
		if (!zenveRexPath.contains("ZenveRex")) {
			zenveRexPath = zenveRexPath + "/ZenveRex" + "/Roms";
		} else zenveRexPath = zenveRexPath + "/Roms";
		zenveRexPath = zenveRexPath.replace("//", "/");
    	return zenveRexPath;
    }

    /**
     * Get ZenveRex path
     */
    public static String getXjPath(Context context){
        // Returns the stored work path as it is, without the "/Roms" suffix or the slash cleanup
        // that getXjRomPath applies; the default ends with a separator.
        SharedPreferences preferences = context.getSharedPreferences("Config_Extend",Build.VERSION.SDK_INT>8?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
        String xjPath = preferences.getString("work_path", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZenveRex"
                + File.separator);
        return xjPath;
    }

    /**
     * Get storage dir
     */
    private static String getStorageDir(Context context) {
        // Root for the state folders that sit outside the rom tree (FBA, NDS, PS and PSP): the
        // external storage directory when it exists and is both readable and writable, otherwise
        // the work path from getXjPath. Callers append subpaths that start with "/".
        String path = "";
        if(Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().canRead()
                && Environment.getExternalStorageDirectory().canWrite()){//如果存在虚拟内存
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            //getXjPath最后返回的directory已经以/结尾，所以该path不能再以/结尾，否则将出现//
            path = getXjPath(context);
        }
        return path;
    }
    
    private static boolean saveBitmapToFile(Bitmap bitmap, String path) {
    	// Stays true unless an exception reaches the catch, which prints the trace and clears it;
    	// the null-bitmap case returns earlier.
    	boolean isSaved = true;
    	try {
			File file=new File(path);
			// Any existing file is truncated by the stream. A null bitmap or an I/O error makes
			// the method return false. The quality value has no effect on PNG.
			if (bitmap == null) {
				return false;
			}
			// createNewFile only matters when the file is absent; an existing file is kept and
			// then overwritten by the stream. The inner finally closes the stream even when
			// compress or flush throws.
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		}
    	return isSaved;
    }

	/**
	 * Lists the states of one rom by dispatching on the system folder name. Emux systems look for
	 * state files beside the rom, NDS and PS filter the full list from their all-state scanner,
	 * and the others read their own state folders. Each branch expects its own romPath form, as
	 * the per-system methods show.
	 */
	public static ArrayList<StateSlot> getGameState(Context context, String dirPath, String romPath) {	

		// Fba
		if (dirPath.equals(FBA_DIR)) {
			return getFbaGameState(context, romPath);
		}
		// N64
		else if (dirPath.equals(N64_DIR)) {
			return getN64GameState(context, romPath);
		}
		// PSP
		else if (dirPath.equals(PSP_DIR)) {
			return getPSPGameState(context, romPath);
		}
		
		else if (dirPath.equals(FC_DIR) || dirPath.equals(SFC_DIR)|| dirPath.equals(GBC_DIR) 
				|| dirPath.equals(GBA_DIR) || dirPath.equals(MD_DIR) || dirPath.equals(NGP_DIR) 
				 || dirPath.equals(PCE_DIR)) {
			return getEmuxGameState(context, dirPath, romPath);
		}
		else if (dirPath.equals(NDS_DIR)) {
			return getNDSGameState(context, romPath);
		}
		else if (dirPath.equals(PS_DIR)) {
			return getPSGameState(context, romPath);
		} 
		else if (dirPath.equals(ONS_DIR)) {
			return getONSGameState(context, romPath);
		}
		else if (dirPath.equals("MAMEPlus")) {
			return getMAMEADVGameState(context, romPath);
		}
		else {
			// Unknown systems give an empty list rather than null, so callers can iterate the
			// result directly.
			return new ArrayList<StateSlot>();
		}
	}

	/**
	 * Concatenates every system's states in a fixed order: FBA, the seven Emux systems in FC, SFC,
	 * GBC, GBA, MD, NGP, PCE order, then N64, PSP, NDS, PS, ONS and MAMEPlus. Nothing is sorted or
	 * deduplicated, each scanner reloads the rom root, and the ONS, NDS and PS scanners may write
	 * PNG thumbnails as they go.
	 */
	public static ArrayList<StateSlot> getAllState(Context context){
		ArrayList<StateSlot> result = new ArrayList<StateSlot>();
		// Fba
		result.addAll(getFbaAllState(context));
		// Emux
		result.addAll(getEmuxAllState(context, FC_DIR));
		result.addAll(getEmuxAllState(context, SFC_DIR));
		result.addAll(getEmuxAllState(context, GBC_DIR));
		result.addAll(getEmuxAllState(context, GBA_DIR));
		result.addAll(getEmuxAllState(context, MD_DIR));
		result.addAll(getEmuxAllState(context, NGP_DIR));
		result.addAll(getEmuxAllState(context, PCE_DIR));
		// N64
		result.addAll(getN64AllState(context));
		// PSP
		result.addAll(getPSPAllState(context));
		
		result.addAll(getNDSAllState(context));
		
		// PS
		result.addAll(getPSAllState(context));
		
		//ONS
		result.addAll(getONSAllState(context));

		result.addAll(getMAMEADVAllState(context));
		return result;
	}

	/**
	 * Builds the paths for one slot. For FBA, N64, PSP and Emux the paths are composed without
	 * checking that the files exist; NDS searches existing states and PS may rebuild the
	 * thumbnail. ONS and MAMEPlus have no branch here and, like unknown names, give null.
	 */
	public static StateSlot getSlotState(Context context, String dirPath, String romPath, int slot) {
		// Fba
		if (dirPath.equals(FBA_DIR)) {
			return getFbaSlotState(context, romPath, slot);
		}
		// N64
		else if (dirPath.equals(N64_DIR)) {
			return getN64SlotState(context, romPath, slot);
		}
		// PSP
		else if (dirPath.equals(PSP_DIR)) {
			return getPSPSlotState(context, romPath, slot);
		}
		
		else if (dirPath.equals(FC_DIR) || dirPath.equals(SFC_DIR)|| dirPath.equals(GBC_DIR) 
				|| dirPath.equals(GBA_DIR) || dirPath.equals(MD_DIR) || dirPath.equals(NGP_DIR) 
				 || dirPath.equals(PCE_DIR)) {
			return getEmuxSlotState(context, dirPath, romPath, slot);
		}
		else if (dirPath.equals(NDS_DIR)) {
			return getNDSSlotState(context, romPath, slot);
		}
		else if (dirPath.equals(PS_DIR)) {
			// For PS the second argument becomes the game code in the state name: code C with slot
			// 2 gives a file named C.002 in the PS state folder, so callers pass the game code
			// here rather than a rom path.
			return getPsSlotState(context, romPath, slot);
		}
		else {
			return null;
		}
	}
	
	/**
	 * 调试用，取出所有模拟器的sate列表
	 */
	public static void test(Context context) {
		
		// get AllState
		ArrayList<StateSlot> allStateList = getAllState(context);
		// Logs every state found on the device, then the FBA states of one fixed rom, through the
		// same getAllState and getGameState paths a caller would use.
		for (int i = 0; i < allStateList.size(); i++) {
			StateSlot state = allStateList.get(i);
			Log.d("debug", "" + state.romPath + "," + state.statePath + "," + state.pngPath);
		}
		
		// get FBA's GameSTate
		String dinoRomPath = getXjRomPath(context) + "/" + "ARCADE" + "/" + "dino.zip";
		ArrayList<StateSlot> fbaRomStateList = getGameState(context, "ARCADE", dinoRomPath);
		for (int i = 0; i < fbaRomStateList.size(); i++) {
			StateSlot state = fbaRomStateList.get(i);
			Log.d("debug", "" + state.romPath + "," + state.statePath + "," + state.pngPath);
		}
		
	}
	
	// FBA======================================================================================
	private static StateSlot getFbaSlotState(Context context, String romPath, int slot) {
		// Composes the FBA state path without checking existence: rom "/r/ARCADE/dino.zip" and
		// slot 3 give "dino.3" in the FBA .states folder, with the thumbnail "dino.3.png" beside
		// it. romPath and date stay unset.
		String romName = getNameNoExt(romPath);
		// 路径
		String statePath = getStorageDir(context) + "/happyfba/.states/" + romName + "." + slot;
		
		// 建立 StateSlot
		StateSlot stateSlot = new StateSlot();
		stateSlot.statePath = statePath;
		stateSlot.pngPath = stateSlot.statePath + ".png";
		stateSlot.slot = slot;
		
		return stateSlot;
	}
	
	/**
	 * Lists the rom's states from the FBA .states folder by name pattern rather than by probing
	 * slots, so any numeric slot is found.
	 */
	private static ArrayList<StateSlot> getFbaGameState(Context context, String romPath) {
		String romName = getNameNoExt(romPath);
		// 路径
		String statesDir = getStorageDir(context) + "/happyfba/.states/";
		
		String prefix = romName + ".";
		File file = new File(statesDir);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		if (null == file || null == file.listFiles()) {
			return list;
		}
		
		for (File innerFile : file.listFiles()) {
			String fileName = innerFile.getName();
			// The text after the last dot is the slot: for prefix "dino." the file "dino.3" passes
			// with slot 3, while its thumbnail "dino.3.png" ends in "png" and is skipped, as is
			// "dino2.3" for not starting with the prefix.
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			// 符合游戏名筛选
			if (innerFile.isFile() && fileName.startsWith(prefix) && isNumeric(postfix)) {
				// 建立 StateSlot
				StateSlot stateSlot = new StateSlot();
				stateSlot.romPath = romPath;
				stateSlot.statePath = innerFile.getAbsolutePath();
				stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
				stateSlot.date = getFileLastDate(innerFile);
				stateSlot.slot = Integer.valueOf(postfix);				
				list.add(stateSlot);
			}	
		}
		return list;
	}
	
	// 需要对romPath进行存在性判断
	private static ArrayList<StateSlot> getFbaAllState(Context context) {
        // Refreshes the shared rom root before deriving rom paths. Every numeric-suffix file in
        // the FBA .states folder counts, whatever its rom.
        xjRomPath = getXjRomPath(context);
		// 路径
		String statesDir = getStorageDir(context) + "/happyfba/.states/";
		File file = new File(statesDir);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		if (null == file || null == file.listFiles()) {
			return list;
		}
		
		for (File innerFile : file.listFiles()) {
			String fileName = innerFile.getName();
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			// 符合游戏名筛选
			if (innerFile.isFile() && isNumeric(postfix)) {
				// 建立 StateSlot
				StateSlot stateSlot = new StateSlot();
                // The rom name is the state name minus its slot, e.g. "dino.3" gives "dino". The
                // zip under the configured root is preferred; when it is missing, the path under
                // defaultRomPath is used without checking that one.
                File rom = new File(xjRomPath + "/" + "ARCADE" + "/"
                        + getNameNoExt(fileName) + ".zip");
                if (null != rom && rom.exists()) {
                    stateSlot.romPath = xjRomPath + "/" + "ARCADE" + "/"
                            + getNameNoExt(fileName) + ".zip";
                } else {
                    stateSlot.romPath = defaultRomPath + "/" + "ARCADE" + "/"
                            + getNameNoExt(fileName) + ".zip";
                }
				stateSlot.statePath = innerFile.getAbsolutePath();
				stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
				stateSlot.date = getFileLastDate(innerFile);
				stateSlot.slot = Integer.valueOf(postfix);				
				list.add(stateSlot);
			}	
		}
		return list;
	}
	
	// EMUX======================================================================================
	private static String getEmuxStateExt(String emux, int slot) {
		if (emux.equalsIgnoreCase(FC_DIR)) {
			return ".fc" + slot;
		} else if (emux.equalsIgnoreCase(SFC_DIR)) {
			return ".0" + slot + ".frz";
		} else if (emux.equalsIgnoreCase(GBC_DIR)) {
			return ".0" + slot + ".gqs";
		} else if (emux.equalsIgnoreCase(GBA_DIR)) {
			return slot + ".sgm";
		} else if (emux.equalsIgnoreCase(MD_DIR)) {
			return ".0" + slot + ".gp";
		} else if (emux.equalsIgnoreCase(NGP_DIR)) {
			return ".0" + slot + ".ngs";
		}  else if (emux.equalsIgnoreCase(PCE_DIR)) {
			return ".nc" + slot;
		}
		
		else if (emux.equalsIgnoreCase("MAMEPlus")) {
			return slot + ".sta";
			
		} 
		
		// Unknown systems get an empty extension, so the caller's state path would be the rom path
		// minus its extension.
		return "";
	}
	
	// 更新 StateSlot 中的 romPath、statePath、pngPath、date 和 slot
	private static void getEmuxStateInfo(String emux, File statefile, StateSlot slot) {

		//FC 和 PCE 结尾是 .fc9 / .nc9
		String stateName = statefile.getName();
		// The name is parsed by fixed offsets from its end, so this relies on isEmuxStateName
		// having accepted it and on a single-digit slot. A slot that is not a digit keeps the -1
		// marker.
		int stateNameLen = stateName.length();
		String dirPath = statefile.getParent();
		String fullPath = statefile.getPath();
		String romName = "";
		int stateSlot = -1; // maker, invlalid
		
		// FC: "mario.fc3" has length 9, so the rom name is the first 5 characters, "mario", and
		// the slot is the last character, 3. PCE below uses the same layout with ".nc".
		if (emux.equalsIgnoreCase(FC_DIR)) {
			romName = stateName.substring(0, stateNameLen-4); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen-1, stateNameLen);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(SFC_DIR)) {
			// SFC: "mario.03.frz" has length 12; the rom name is characters 0 to 5, "mario", and
			// the slot is characters 6 to 8, "03", read as 3. GBC and NGP use the same
			// seven-character tail.
			romName = stateName.substring(0, stateNameLen - 7); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 6, stateNameLen - 4);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(GBC_DIR)) {
			romName = stateName.substring(0, stateNameLen - 7); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 6, stateNameLen - 4);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(GBA_DIR)) {
			// GBA: "mario3.sgm" has length 10; the rom name is "mario" and the slot is the single
			// character just before ".sgm".
			romName = stateName.substring(0, stateNameLen - 5); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 5, stateNameLen - 4);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(MD_DIR)) {
			// MD: "mario.03.gp" has length 11; the rom name ends six characters from the end and
			// the slot is "03", the two characters before ".gp".
			romName = stateName.substring(0, stateNameLen - 6); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 5, stateNameLen - 3);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(NGP_DIR)) {
			romName = stateName.substring(0, stateNameLen - 7); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 6, stateNameLen - 4);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else if (emux.equalsIgnoreCase(PCE_DIR)) {
			romName = stateName.substring(0, stateNameLen - 4); // 到第一个 .
			String slotStr = stateName.substring(stateNameLen - 1, stateNameLen);
			if (isNumeric(slotStr)) {
				stateSlot = Integer.valueOf(slotStr);
			} else {; // maker, invlalid
				stateSlot = -1;
			}
		} else {
			// Any other system, MAMEPlus included, yields slot -1, which makes getEmuxAllState
			// drop the file.
			romName = "";
			stateSlot = -1; // maker, invlalid
		}
				
		slot.statePath = statefile.getAbsolutePath();
		// The rom is taken to be a zip named after the state in the same folder; its existence is
		// not checked.
		slot.romPath = dirPath + "/" + romName + ".zip"; // 默认该路径
		slot.slot = stateSlot;
		// Thumbnail names use ".00" plus the slot, matching getEmuxSlotState and getEmuxGameState:
		// slot 3 gives "mario.003.png". An invalid slot gets ".00a.png", though the caller
		// discards such entries.
		if (stateSlot != -1) {
			slot.pngPath = dirPath + "/" + romName + ".00" + stateSlot + ".png";
		} else {
			slot.pngPath = dirPath + "/" + romName + ".00a" + ".png";
		}	
		slot.date = getFileLastDate(statefile);
	}
	
	// 文件后缀判定
	private static boolean isEmuxStateName(String emux, String stateName) {
		// FC 判断存在 0-9 的后缀
		// 将 SFC，GBC，MD, NGP 对于已存在 0-9 的后缀
		boolean isSuffixDigit = false;
		// True when the character just before the last dot is a digit: in "mario.03.frz" the last
		// dot is at 8 and character 7 is '3'; in "mario3.sgm" it is the '3' before ".sgm". The
		// SFC, GBC, GBA, MD, NGP and MAMEPlus checks pair this with their extension.
		int suffixBegin = stateName.lastIndexOf(".");
		if (suffixBegin > 0) {
			String slotStr = stateName.substring(suffixBegin - 1, suffixBegin);
			if (isNumeric(slotStr)) {
				isSuffixDigit = true;
			}
		}
		
		// FC and PCE need the name to end in ".fc" or ".nc" followed by one digit, e.g.
		// "mario.fc3": the three characters before the last must be exactly the marker. These
		// substrings assume a name of at least four characters.
		if (emux.equalsIgnoreCase(FC_DIR)) {
			String slotStr = stateName.substring(stateName.length() - 1, stateName.length());
			String errStr = stateName.substring(stateName.length() - 4, stateName.length() -1);
			return errStr.endsWith(".fc") && isNumeric(slotStr);
		} else if (emux.equalsIgnoreCase(SFC_DIR)) {
			return stateName.endsWith(".frz") && isSuffixDigit;
			
		} else if (emux.equalsIgnoreCase(GBC_DIR)) {
			return stateName.endsWith(".gqs") && isSuffixDigit;
			
		} else if (emux.equalsIgnoreCase(GBA_DIR)) {
			return stateName.endsWith(".sgm") && isSuffixDigit;
			
		} else if (emux.equalsIgnoreCase(MD_DIR)) {
			return stateName.endsWith(".gp") && isSuffixDigit;
			
		} else if (emux.equalsIgnoreCase(NGP_DIR)) {
			return stateName.endsWith(".ngs") && isSuffixDigit;
			
		} else if (emux.equalsIgnoreCase(PCE_DIR)) {
			String slotStr = stateName.substring(stateName.length() - 1, stateName.length());
			String errStr = stateName.substring(stateName.length() - 4, stateName.length() -1);
			return errStr.endsWith(".nc") && isNumeric(slotStr);
			
		}  else if (emux.equalsIgnoreCase("MAMEPlus")) {
			return stateName.endsWith(".sta") && isSuffixDigit;
			
		} 
		
		// Unknown systems accept no name.
		return false;
	}
	
	/**
	 * States sit beside the rom: "/r/SFC/mario/mario.smc" with slot 2 gives state
	 * "/r/SFC/mario/mario.02.frz" and thumbnail "/r/SFC/mario/mario.002.png". Existence is not
	 * checked, and romPath and date stay unset.
	 */
	private static StateSlot getEmuxSlotState(Context context, String emux, String romPath, int slot) {		
		String romNameNoExt = getPathNoExt(romPath);
		// 建立 StateSlot
		StateSlot stateSlot = new StateSlot();
		stateSlot.statePath = romNameNoExt + getEmuxStateExt(emux, slot);
		stateSlot.pngPath = romNameNoExt + ".00" + slot + ".png";
		stateSlot.slot = slot;
		
		return stateSlot;
	}
		
	private static ArrayList<StateSlot> getEmuxGameState(Context context, String emux, String romPath) {
		String romNameNoExt = getPathNoExt(romPath); // dir + "/" + "purplepan1"
		// 返回结果
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
	
		// Probes each slot from 0 to 9 instead of listing the folder, so only files named exactly
		// as getEmuxStateExt builds them are found, and the list comes out in slot order.
		for (int i = 0; i < MAX_EMUX_SLOT_NUMBER; i++) {
			String stateFilePath = romNameNoExt + getEmuxStateExt(emux, i);
			File file = new File(stateFilePath);
			if (null != file && file.exists()) {
				// 建立 StateSlot
				StateSlot stateSlot = new StateSlot();
				stateSlot.romPath = romPath;
				stateSlot.statePath = stateFilePath;
				stateSlot.pngPath = romNameNoExt + ".00" + i + ".png";
				stateSlot.date = getFileLastDate(file);
				stateSlot.slot = i;
				list.add(stateSlot);
			}
		}
		
		return list;
	}
	
	private static ArrayList<StateSlot> getEmuxAllState(Context context, String emux) {
		// Walks two levels under the rom root's system folder: each visible subfolder, then the
		// files in it. States must therefore sit in per-game folders; files directly under the
		// system folder are ignored. The same walk is repeated under defaultRomPath when that
		// differs from the configured root.
		xjRomPath = getXjRomPath(context);
		File file = new File(xjRomPath + "/" + emux);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		if (null == file || null == file.listFiles()) {
			return list;
		}
		
		// 第一层，全是目录
		for (File subDir : file.listFiles()) {		
			// 是否是目录
			if (subDir.isDirectory() && !subDir.isHidden()) {
				// listFiles gives null when listing fails; such folders are skipped.
				if (null == subDir.listFiles()) {
					continue;
				}
				// 第二层，枚举File
				for (File stateFile : subDir.listFiles()) {
					String stateName = stateFile.getName();
					// 是否有后缀	
					if (stateFile.isFile() && isEmuxStateName(emux, stateName)) {		
						// 添加
						StateSlot stateSlot = new StateSlot();
						getEmuxStateInfo(emux, stateFile, stateSlot); // 根据具体信息更新RomPath
						// Entries whose slot could not be parsed carry -1 and are not added.
						if (stateSlot.slot != -1) {
							list.add(stateSlot);
						}
					}	
				}
			}
		}
		// 如果 xjPath 和 default 不一致
		if (xjRomPath.equals(defaultRomPath)) {
			// When the configured root is the default one, a second walk would list the same files
			// again, so the method returns here.
			return list;
		}
		
		// 第三部，查看 default
		file = new File(defaultRomPath + "/" + emux);
		// Second walk, with the same filters, over the default rom root.
		if (null == file || null == file.listFiles()) {
			return list;
		}
		// 第一层，全是目录
		for (File subDir : file.listFiles()) {		
			// 是否是目录
			if (subDir.isDirectory() && !subDir.isHidden()) {
				if (null == subDir.listFiles()) {
					continue;
				}
				// 第二层，枚举File
				for (File stateFile : subDir.listFiles()) {
					String stateName = stateFile.getName();
					// 是否有后缀	
					if (stateFile.isFile() && isEmuxStateName(emux, stateName)) {		
						// 添加
						StateSlot stateSlot = new StateSlot();
						getEmuxStateInfo(emux, stateFile, stateSlot); // 根据具体信息更新RomPath
						if (stateSlot.slot != -1) {
							list.add(stateSlot);
						}
					}	
				}
			}
		}
		
		return list;
	}
	
	// N64=================================================== tvSave ================================================
	
	private static ArrayList<StateSlot> getN64GameState(Context context, String romPath) {
		// Reads one rom's N64 states from a tvSave folder. For "/r/N64/mario/mario.z64" the folder
		// is "/r/N64/mario/tvSave/"; when the path contains "Games" anywhere, a folder per rom is
		// used instead, e.g. "/x/Games/mario.z64" gives "/x/Games/mario/tvSave/".
		String romNameNoexe = getNameNoExt(romPath);// 去掉了后缀
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();//列表list
		String statesDir = "";
		
		// A null path gives an empty list; getNameNoExt above already returns null for it without
		// failing.
		if (null == romPath) {
			return list;
		}
		File rompath = new File(romPath); // 找到父路径
		if (romPath.contains("Games")) {
			statesDir = rompath.getParent() + "/" + romNameNoexe + "/tvSave/";
			
			File file2 = new File(rompath.getParent() + "/" + romNameNoexe + "/tvSave/");
			// In the "Games" layout the tvSave folder is created here, so listing states can
			// create folders.
			file2.mkdirs();
		}
		else
		statesDir = rompath.getParent() + "/tvSave/";
		File file = new File(statesDir);//新建一个file对象
		
		// A missing folder gives an empty list.
		if (null == file || !file.exists()) {//对象存在
			return list;
		}
		for (File innerFile : file.listFiles()) {//遍历目录内的文件
			String fileName = innerFile.getName();//获取文件名
			// Only files whose last extension is exactly "sav" count, so thumbnails named
			// "<state>.png" are skipped.
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);//文件名后缀
			// 符合游戏名筛选
			if (innerFile.isFile() && postfix.equals("sav")) {
				// 建立 StateSlot
				StateSlot stateSlot = new StateSlot();
				stateSlot.romPath = romPath;
				stateSlot.statePath = innerFile.getAbsolutePath();
				stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
				stateSlot.date = getFileLastDate(innerFile);
				// The slot is the first character of the name, so "2.sav" gives 2; Integer.valueOf
				// requires that character to be a digit.
				stateSlot.slot =  Integer.valueOf(fileName.substring(0, 1)); //第几个slot
				list.add(stateSlot);//加入列表
			}	
		}
		return list;
	}
	
	/**
	 * Composes the path for one N64 slot without checking existence. Without "Games" in the path,
	 * "/r/N64/mario/mario.z64" and slot 1 give "/r/N64/mario/tvSave/1.sav" with "1.sav.png" beside
	 * it; with "Games" the per-rom folder is created as in getN64GameState.
	 */
	private static StateSlot getN64SlotState(Context context, String romPath, int slot) {
		String romName = getNameNoExt(romPath);
		String dirPath = romPath;
		// Debug output only; the logged text is the rom path plus "/<slot>.sav", not the returned
		// state path.
		Log.d("getStatePath", dirPath + "/" + slot + ".sav");
		File rompath = new File(dirPath);
		// 路径
		String statePath = "";
		if (dirPath.contains("Games")) {
			statePath = rompath.getParent() + "/" + romName + "/tvSave/" + slot + ".sav";
			
			File file2 = new File(rompath.getParent() + "/" + romName + "/tvSave/");
			file2.mkdirs();
		}
		else
			statePath = rompath.getParent() + "/tvSave/" + slot + ".sav";
		
		// 建立 StateSlot
		StateSlot stateSlot = new StateSlot();
		stateSlot.statePath = statePath;
		stateSlot.pngPath = stateSlot.statePath + ".png";
		stateSlot.slot = slot;
		
		return stateSlot;
	}
	
	/**
	 * Scans every entry of the rom root's N64 folder as a possible rom folder with a tvSave
	 * subfolder; entries that are files have no such subfolder and fail the exists check.
	 */
	private static ArrayList<StateSlot> getN64AllState(Context context) {
		xjRomPath = getXjRomPath(context);
		
		String dirPath = xjRomPath + "/" + N64_DIR;
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		File file = new File(dirPath);
		if (null == file || !file.exists()) {
			return list;
		}
		String[] romNames = file.list();
		for (String rom : romNames) {
			String statesDir = dirPath + "/" + rom + "/tvSave/";
			File statesDirFile = new File(statesDir);
			if (statesDirFile.exists()) {
				for (File innerFile : statesDirFile.listFiles()) {
					String fileName = innerFile.getName();
					String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
					// 符合游戏名筛选
					if (innerFile.isFile() && postfix.equals("sav")) {
						// 建立 StateSlot
						StateSlot stateSlot = new StateSlot();
                        // The rom is expected at <root>/N64/<folder>/<folder>.zip. The configured
                        // root is preferred, otherwise the default root path is used without
                        // checking it.
                        File romFeil = new File(
                                xjRomPath + "/" + N64_DIR + "/" + rom + "/" + rom + ".zip");
                        if (null != romFeil && romFeil.exists()) {
                            stateSlot.romPath = xjRomPath + "/" + N64_DIR + "/"
                                    + rom + "/" + rom + ".zip";
                        } else {
                            stateSlot.romPath = defaultRomPath + "/" + N64_DIR + "/"
                                    + rom + "/" + rom + ".zip";
                        }
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
						stateSlot.date = getFileLastDate(innerFile);
						stateSlot.slot =  Integer.valueOf(fileName.substring(0, 1));
						list.add(stateSlot);
					}	
				}
			}
			
		}
		// 如果 xjPath 和 default 不一致
		if (xjRomPath.equals(defaultRomPath)) {
			// Same early return as in getEmuxAllState when both roots are equal.
			return list;
		}
		// 第三部，查看 default
		dirPath = defaultRomPath + "/" + N64_DIR;
		file = new File(dirPath);
		if (null == file || !file.exists()) {
			return list;
		}
		romNames = file.list();
		for (String rom : romNames) {
			String statesDir = dirPath + "/" + rom + "/tvSave/";
			File statesDirFile = new File(statesDir);
			if (statesDirFile.exists()) {
				for (File innerFile : statesDirFile.listFiles()) {
					String fileName = innerFile.getName();
					String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
					// 符合游戏名筛选
					if (innerFile.isFile() && postfix.equals("sav")) {
						// 建立 StateSlot
						StateSlot stateSlot = new StateSlot();
						// In the default-root pass the rom path always points under
						// defaultRomPath.
						stateSlot.romPath = defaultRomPath + "/" + N64_DIR + "/"
                                    + rom + "/" + rom + ".zip";
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
						stateSlot.date = getFileLastDate(innerFile);
						stateSlot.slot =  Integer.valueOf(fileName.substring(0, 1));
						list.add(stateSlot);
					}	
				}
			}
			
		}
		
		return list;
	}
	
	// ONS==================================================================================
	private static ArrayList<StateSlot> getONSGameState(Context context, String romPath) {		

		//儲存檔類型 “save0-3 dat”
		//save + 編號(0-3)+".dat" 700k
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		// ONS states are files named like "save0.dat" in the rom's own folder; a null path gives
		// an empty list.
		if (null != romPath) {
			
			String romName = getNameNoExt(romPath);
			File rompath = new File(romPath); // 找到父路径
			File file = rompath.getParentFile();
			
			if ( file != null && file.exists()) {
				for (File innerFile : file.listFiles()) {
					String fileName = innerFile.getName();
					// Names shorter than 9 characters, the length of "save0.dat", are skipped,
					// which also keeps the fixed substrings below in range.
					if(fileName.length()<9){
						continue;
					}
					// The first four characters must be "save" and the last extension "dat";
					// "save3.dat" passes and "save3.dat.png" does not.
					String subPrefix = fileName.substring(0,"save".length());
					Log.e("ONS", "subPrefix: "+subPrefix);
					String subPostfix = fileName.substring(fileName.lastIndexOf('.')+1);
					Log.e("ONS", "subPostfix: "+subPostfix);
					// 判定是否在此指定的
					if (subPrefix.equals("save") && subPostfix.equals("dat")) {
						
						
						// 建立 StateSlot
						StateSlot stateSlot = new StateSlot();
						stateSlot.romPath = romPath;
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
						
						//修改时间获取
						File statePng = new File(stateSlot.pngPath);
						//Pic change to png if needed
						if (statePng.exists()) {
							// The PNG is rebuilt from "<state>.bmp" when it is missing or older
							// than the state. If the BMP is absent or cannot be decoded,
							// decodeFile returns null, saveBitmapToFile writes nothing and returns
							// false, and the slot is still listed.
							Date modifiedDate = new Date(statePng.lastModified());
							Date modifiedDate2 = new Date(new File(stateSlot.statePath).lastModified());
						
							if (modifiedDate.before(modifiedDate2)) {
								saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
							}
						}
						else {
							saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
						}
						
						stateSlot.date = getFileLastDate(innerFile);
						// The slot is the single character after "save": "save3.dat" gives 3, and
						// "save12.dat" gives 1.
						stateSlot.slot = Integer.valueOf(fileName.substring(4, 5));
						Log.e("ONS", "slot: "+fileName.substring(4, 5));
						list.add(stateSlot);
						Log.e("ONS", "statePate: "+stateSlot.statePath);
					}
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * Treats each entry of the rom root's ONS folder as a game folder holding save*.dat files,
	 * builds the same entries and thumbnails as getONSGameState, then repeats the scan under the
	 * default root when it differs.
	 */
	private static ArrayList<StateSlot> getONSAllState(Context context) {
		xjRomPath = getXjRomPath(context);
		
		String dirPath = xjRomPath + "/" + ONS_DIR;
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		
		File file = new File(dirPath);
		if (null == file || !file.exists()) {
			return list;
		}
		String[] romNames = file.list();
		for (String rom : romNames) {
			String statesDir = dirPath + "/" + rom;
			
			File statesDirFile = new File(statesDir);
			if (statesDirFile != null && statesDirFile.exists()) {
				for (File innerFile : statesDirFile.listFiles()) {
					String fileName = innerFile.getName();
					if(fileName.length()<9){
						continue;
					}
					String subPrefix = fileName.substring(0,"save".length());
					String subPostfix = fileName.substring(fileName.lastIndexOf('.')+1);
					// 判定是否在此指定的
					if (innerFile.isFile() && subPrefix.equals("save") && subPostfix.equals("dat")) {
						
						
						// 建立 StateSlot
						StateSlot stateSlot = new StateSlot();
						// The rom path is taken as <folder>/<folder>.zip under the configured
						// root, with no existence check or fallback.
						stateSlot.romPath = xjRomPath + "/" + ONS_DIR + "/" + rom + "/" + rom + ".zip";
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
						
						//修改时间获取
						File statePng = new File(stateSlot.pngPath);
						//Pic change to png if needed
						if (statePng.exists()) {
							Date modifiedDate = new Date(statePng.lastModified());
							Date modifiedDate2 = new Date(new File(stateSlot.statePath).lastModified());
						
							if (modifiedDate.before(modifiedDate2)) {
								saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
							}
						}
						else {
							saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
						}
						
						stateSlot.date = getFileLastDate(innerFile);
						stateSlot.slot = Integer.valueOf(fileName.substring(4, 5));
						list.add(stateSlot);
					}
				}
			}
			
		}
		
		// 如果 xjPath 和 default 不一致
		if (xjRomPath.equals(defaultRomPath)) {
			return list;
		}
		
		// 第三部，查看 default
		dirPath = defaultRomPath + "/" + ONS_DIR;
		file = new File(dirPath);
		if (null == file || !file.exists()) {
			return list;
		}
		romNames = file.list();
		for (String rom : romNames) {
			String statesDir = dirPath + "/" + rom;
			
			File statesDirFile = new File(statesDir);
			if (statesDirFile != null && statesDirFile.exists()) {
				for (File innerFile : statesDirFile.listFiles()) {
					String fileName = innerFile.getName();
					if(fileName.length()<9){
						continue;
					}
					String subPrefix = fileName.substring(0,"save".length());
					String subPostfix = fileName.substring(fileName.lastIndexOf('.')+1);
					// 判定是否在此指定的
					if (innerFile.isFile() && subPrefix.equals("save") && subPostfix.equals("dat")) {
						
						
						// 建立 StateSlot
						StateSlot stateSlot = new StateSlot();
						// In the default-root pass the rom path is placed under defaultRomPath.
						stateSlot.romPath = defaultRomPath + "/" + ONS_DIR + "/" + rom + "/" + rom + ".zip";
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getAbsolutePath() + ".png";
						
						//修改时间获取
						File statePng = new File(stateSlot.pngPath);
						//Pic change to png if needed
						if (statePng.exists()) {
							Date modifiedDate = new Date(statePng.lastModified());
							Date modifiedDate2 = new Date(new File(stateSlot.statePath).lastModified());
						
							if (modifiedDate.before(modifiedDate2)) {
								saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
							}
						}
						else {
							saveBitmapToFile(BitmapFactory.decodeFile(innerFile.getAbsolutePath() + ".bmp"), innerFile.getAbsolutePath() + ".png");
						}
						
						stateSlot.date = getFileLastDate(innerFile);
						stateSlot.slot = Integer.valueOf(fileName.substring(4, 5));
						list.add(stateSlot);
					}
				}
			}
			
		}
		return list;
	}
	
	// NDS =========================================================================
	
	private static ArrayList<StateSlot> getNDSAllState(Context context) {
		// Lists NDS states from a fixed savestates folder under the storage root, in one pass.
		// Names look like "game_3.dss": the rom name is the part before the last underscore and
		// the slot is the one character after it.
		xjRomPath = getXjRomPath(context);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();//列表
		String statesDir = getStorageDir(context) + "/DraSticCN/savestates/";
		File statesDirFile = new File(statesDir);
		if (null == statesDirFile || !statesDirFile.exists()) {
			return list;
		}
		
		for (File innerFile : statesDirFile.listFiles()) {
			String fileName = innerFile.getName(); 
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			Log.e("test", postfix);
			// 符合游戏名筛选
			if (innerFile.isFile() && postfix.equals("dss")) {//判断文件的后缀是否为dss
				// romName是去后缀哦
				String romName = getNameNoExt(fileName).substring(0, getNameNoExt(fileName).lastIndexOf("_"));
				// 建立 StateSlot
				StateSlot stateSlot = new StateSlot();
				
				try {
					// Only one character is read after the underscore, so "game_12.dss" gives slot
					// 1; a non-digit there raises, is caught, and the file is skipped.
					stateSlot.slot = Integer.valueOf(fileName.substring(fileName.lastIndexOf('_')+1, fileName.lastIndexOf('_')+2));//存档 序列号
				}
				catch (Exception e) {
					Log.e("dvc", "Error savestates file!");
					continue;
				}
				
				// Slot 9 is excluded, which keeps the "_9" copies written by loadstatesNDS and
				// copyNDSstate out of the list.
				if (stateSlot.slot <= 8) {
					// The rom is expected at <root>/NDS/game/game.nds; when it is missing under
					// the configured root, the default root path is used unchecked.
					File file = new File(xjRomPath + "/" + NDS_DIR + "/" + romName + "/" + romName + ".nds");
					if (null != file && file.exists()) {			
						stateSlot.romPath = xjRomPath + "/" + NDS_DIR + "/" + romName + "/" + romName + ".nds";
					} else {
						stateSlot.romPath = defaultRomPath + "/" + NDS_DIR + "/" + romName + "/" + romName + ".nds";
					}
					stateSlot.statePath = innerFile.getAbsolutePath();
					// This call may write the PNG thumbnail.
					stateSlot.pngPath = getNDSSlotPngPath(stateSlot.statePath);
					stateSlot.date = getFileLastDate(innerFile);
					
					list.add(stateSlot);
				}
				
				
			}
			
		}
		return list;
	}
	
	/**
	 * Filters the full NDS list to entries whose rom base name equals this rom's, so every call
	 * rescans the folder and may rebuild thumbnails.
	 */
	private static ArrayList<StateSlot> getNDSGameState(Context context, String romPath) {
	    String romName = getNameNoExt(romPath);
		//从总列表中筛选出这一款游戏的存档列表
	    ArrayList<StateSlot> listAll = getNDSAllState(context);
		ArrayList<StateSlot> listTemp = new ArrayList<StateSlot>();
		for (StateSlot stateslot : listAll) {
			// A state is kept when its rom name equals this rom name.
			if (romName.equals(getNameNoExt(stateslot.romPath))) {
				listTemp.add(stateslot);
			}   
		}
		
		return listTemp;
	}
	
	private static StateSlot getNDSSlotState(Context context, String romPath,
			int slot) {		
		// Starts from a new StateSlot, so when no state has the slot the caller gets an object
		// with nothing assigned here rather than null.
		StateSlot slotResult = new StateSlot();
		//从总列表中筛选出这一款游戏的存档列表
		ArrayList<StateSlot> listTemp = getNDSGameState(context, romPath);
		
		// If several states share the slot, the last one in listing order wins.
		for (StateSlot stateslot : listTemp) {
			if (stateslot.slot == slot) {
				slotResult = stateslot;
			}
		}
		
		return slotResult;
	}
	
	
	
	/**
	 * Returns the thumbnail path for an NDS state, rebuilding the PNG from the screenshot stored
	 * inside the state when the PNG is missing or older. For "/s/game_3.dss" the PNG is
	 * "/s/game_3.png". Any failure while reading or converting is printed and the path is still
	 * returned.
	 */
	private static String getNDSSlotPngPath(String statePath) {	
		String pngPath = statePath.replaceAll(".dss", ".png").replaceAll(".DSS", ".png");
		File filePng = new File(pngPath);
		//Png cache
		if (!filePng.exists() 
				|| ((new Date(filePng.lastModified())).before(new Date(new File(statePath).lastModified())))) {
			try {
				// Initial size 256*384*2 = 196608 bytes, one 256x384 RGB565 frame; its length is
				// passed as the expected output size, and the returned array replaces it.
				byte[] bg = new byte[256*384*2];
				RandomAccessFile file = new RandomAccessFile(statePath, "r");
				try {
				// Bytes 0x40 to 0x43 hold the compressed length as a little-endian int, and the
				// compressed data follows at 0x44.
				file.seek(0x40);
		
				byte[] inbuf1 = new byte[4];
				file.read(inbuf1);
		
				// Little-endian assembly: bytes 0x10, 0x27, 0x00, 0x00 give 0x10 + (0x27 << 8) =
				// 10000.
				int complen = ((int)inbuf1[0]&0xff)
						+ (((int)inbuf1[1]&0xff)<<8)
						+ (((int)inbuf1[2]&0xff)<<16)
						+ (((int)inbuf1[3]&0xff)<<24);
				
				file.seek(0x44);
				
				byte[] inbuf2 = new byte[complen];
				file.read(inbuf2, 0, complen);
				bg = ZLibUtils.decompress(inbuf2, bg.length);
				} finally {
					file.close();
				}

				//Convert to bitmap
				Bitmap bm = Bitmap.createBitmap(256, 384, Bitmap.Config.RGB_565);
				// A fresh direct buffer of one frame is allocated for each conversion; this local
				// is separate from the static byteBuffer used for PS thumbnails.
				ByteBuffer byteBuffer = null;
				if (byteBuffer == null) {
					byteBuffer = ByteBuffer.allocateDirect(256*384*2);
				}
			
 				byteBuffer.clear();
				// Red and blue are swapped across all bytes before the copy. flip then sets the
				// limit to the bytes written, so copyPixelsFromBuffer reads one frame from
				// position 0.
				byteBuffer.put(bgr565_to_rgb565(bg, bg.length));
			
				byteBuffer.flip();
				bm.copyPixelsFromBuffer(byteBuffer);
				saveBitmapToFile(bm, pngPath);
		
			} catch (Exception ee) {
					ee.printStackTrace();
			}
		}
		
		return pngPath;
	}
	
	// PS ======================================================================================
	private static String getPSGameCode(String txtPath) {
		// Reads a text file as GBK and joins its lines with no separator. Returns "none" when the
		// path is not a regular file and "error" when reading fails; getPSGameName compares these
		// like any other code.
		String content = "";
        try {
        	File f = new File(txtPath);
        	if(f.isFile()&&f.exists()){ 
	         //判断文件是否存在
        		InputStreamReader read = new InputStreamReader(new FileInputStream(f),"GBK");
        		//考虑到编码格式
        		BufferedReader bufferedReader = new BufferedReader(read);
        		String lineTxt = null;
        		while((lineTxt = bufferedReader.readLine()) != null){
        			content += lineTxt;
        		}
        		read.close();
        	}else{
        		System.out.println("找不到指定的文件");
        		content = "none";
        	}
        } catch (Exception e) {
        	System.out.println("读取文件内容出错");
        	content = "error";
            e.printStackTrace();
        }

		Log.e("PS_CODE", content);
		

        return content;
	}
	
	/**
	 * Finds the game whose .txt file in the PS state folder holds a code matching gameCode, and
	 * returns that .txt name without its extension, or null when none matches. Files are checked
	 * in listing order and the first match wins; empty codes are skipped.
	 */
	private static String getPSGameName(Context context, String gameCode) {
		String stateDir = getStorageDir(context) + "/epsxe/sstates/";
		String gameName = null;
		File file = new File(stateDir);
		File [] cpefiles = file.listFiles();
		for (File cpefile : cpefiles) {
			String fileName = cpefile.getName();
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			Log.e("test", postfix);
			
			if (postfix.equals("txt")) {
				String code = getPSGameCode(stateDir + fileName);
				if (code == null || code.length() == 0) {
					continue;
				}	
				// Names longer than 15 characters match by prefix: gameCode must begin with the
				// stored code minus its last character, so stored code "ABCD1" is tested as
				// "ABCD". Shorter names need an exact match.
				if (fileName.length() > 15) {
					String subcode = code.substring(0, code.length() - 1);
					if (gameCode.startsWith(subcode)) {
						gameName = getNameNoExt(fileName);
						break;
					}
				}
				else {	
					if (gameCode.equals(code)) {
						gameName = getNameNoExt(fileName);
						break;
					}
				}	
			}
		}
		
		return gameName;
	}
	
	/**
	 * Lists PS states from the PS state folder in one pass. A state named "<code>.00N" with N from
	 * 0 to 4 and non-zero size is kept when a .txt file maps the code to a game; its state and
	 * thumbnail paths come from getPsSlotState.
	 */
	private static ArrayList<StateSlot> getPSAllState(Context context) {
		xjRomPath = getXjRomPath(context);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		// statesdir
		String statesDir = getStorageDir(context) + "/epsxe/sstates/";
		File statesDirFile = new File(statesDir);
		if (null == statesDirFile || !statesDirFile.exists()) {
			return list;
		}
		
		for (File innerFile : statesDirFile.listFiles()) {
			String fileName = innerFile.getName(); 
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			Log.e("test", postfix);
			// Only extensions 000 to 004 are listed, so the .005 copy written by copyPSstate never
			// appears.
			if (innerFile.isFile() && innerFile.length() != 0 
					&& (postfix.equals("000") || postfix.equals("001") || postfix.equals("002") || postfix.equals("003") || postfix.equals("004"))) {
				// Integer.valueOf("003") gives 3.
				int slot = Integer.valueOf(postfix);
				String gameCode = getNameNoExt(fileName);
				String psGameName = getPSGameName(context, gameCode);
				if (psGameName != null) {
					Log.e("romname", psGameName);
					// The game name from the .txt file, e.g. "game.bin", gives folder "game" (up
					// to the first dot) and rom path <root>/PS/game/game.bin. The name must
					// contain a dot.
					String romPath = xjRomPath + "/" + "PS" + "/" + psGameName.substring(0, psGameName.indexOf(".")) + "/" + psGameName;
					Log.e("gamePath", romPath);
				
					//符合游戏名筛选
					//建立 StateSlot
					StateSlot stateSlot = new StateSlot();
					// Returns paths for this code and slot and may rebuild the thumbnail; the
					// result replaces the object just created.
					stateSlot = getPsSlotState(context, gameCode, slot);
					File gamefile = new File(romPath);
					if (null != gamefile && gamefile.exists()) {					
						stateSlot.romPath = romPath;
					}
					else {
						// Fallback under defaultRomPath, used without checking that it exists.
						stateSlot.romPath = defaultRomPath + "/" + "PS" + "/" + psGameName.substring(0, psGameName.indexOf(".")) + "/" + psGameName;
					}
					stateSlot.date = getFileLastDate(innerFile);
					list.add(stateSlot);
				}	
			}	
		}
		return list;
	}
	
	private static ArrayList<StateSlot> getPSGameState(Context context, String romPath) {
		// Filters getPSAllState by rom base name, so each call rescans the state folder and reads
		// every .txt code file.
		String romName = getNameNoExt(romPath);
		
		//从总列表中筛选出这一款游戏的存档列表
	    ArrayList<StateSlot> listAll = getPSAllState(context);
		ArrayList<StateSlot> listTemp = new ArrayList<StateSlot>();
		for (StateSlot stateslot : listAll) {
			// The match is on the resolved rom path's file name without its extension.
			if (romName.equals(getNameNoExt(stateslot.romPath))) {
				listTemp.add(stateslot);
			}   
		}
		
		return listTemp;
	}
	
	/**
	 * Slot 3 gives "<code>.003"; a slot of 10 or more would give four digits, outside the 000 to
	 * 004 extensions getPSAllState recognises.
	 */
	private static String getPsStateName(String psGameCode, int slot) {
		return psGameCode + ".00" + slot;
	}
	
	/**
	 * 复制文件到真机内存 
	 */
	public static boolean copyPSstate(Context context, String romPath, String statePath) {
		// Copies a state into the PS state folder under the rom's game code with extension .005,
		// replacing any earlier copy. The code is read from the first .txt file whose name starts
		// with the rom's base name. Returns false when no such file exists or the source state is
		// missing.
		String stateDir = getStorageDir(context) + "/epsxe/sstates/";
		String romName = getNameNoExt(romPath);
		String txtPath = null;

		File file = new File(stateDir);
		File [] cpefiles = file.listFiles();
		if (file != null && file.isDirectory()) {
			for (File cpefile : cpefiles) {
				String cpeName = cpefile.getName();
				if (cpeName.endsWith(".txt") && cpeName.startsWith(romName)) {
					txtPath = cpefile.getAbsolutePath();
					break;
				}
			}
		}
		if (txtPath != null) {
			String gameCode = getPSGameCode(txtPath);
			// If the .txt could not be read, the code is the "none" or "error" text, and the copy
			// is named after it.
			String newStateFilePath = getStorageDir(context) + "/epsxe/sstates/" + gameCode + ".005";
	
			File copyFile = new File(newStateFilePath);
			File originFile = new File(statePath);
			if (null != originFile && originFile.exists()) {
				// Any old copy is deleted first; the copy itself would also overwrite, since
				// FileOutputStream truncates.
				if (copyFile.exists()) {
					copyFile.delete();
				}	
				return CopySdcardFile(statePath, newStateFilePath);
			}
		}	
		return false;
	}
	
	private static StateSlot getPsSlotState(Context context, String psGameCode, int slot) {
		// Composes the PS state and thumbnail paths for a code and slot. When the PNG is missing
		// or older than the state, it is rebuilt from the raw "<state>.pic" screenshot; read or
		// conversion errors are printed and the slot is returned anyway.
		String dirPath = getStorageDir(context) + "/epsxe/sstates/";
	
		// 路径
		String statePath = dirPath + getPsStateName(psGameCode, slot);
		String pngPath = statePath + ".png";
		
		// 建立 StateSlot
		StateSlot stateSlot = new StateSlot();
		stateSlot.statePath = statePath;
		stateSlot.pngPath = pngPath;
		stateSlot.slot = slot;
		
		File filePng = new File(pngPath);
		boolean bChanged = false;
		if (filePng.exists()) {
			Date modifiedDate = new Date(filePng.lastModified());
			Date modifiedDate2 = new Date(new File(statePath).lastModified());
		
			if (modifiedDate.before(modifiedDate2)) {
				bChanged = true;
			}
		}
		
		if (!filePng.exists() || bChanged) {
			String picPath = statePath + ".pic";
			try {
				File f = new File(picPath);
				// The whole .pic is read into one array; a missing file throws here and is handled
				// by the catch.
				int length = (int)f.length();
				byte[] buff = new byte[length];
				FileInputStream fis = new FileInputStream(f);
				fis.read(buff);
				fis.close();
		
				// bg holds 128*96 pixels at two bytes each, 24576 bytes, so the .pic is expected
				// to hold at most 128*96*3 = 36864 bytes.
				byte[] bg = new byte[128*96*2];
				int k = 0;
				// Each 3-byte pixel becomes one little-endian RGB565 word: the top 5 bits of the
				// first byte go to bits 11-15, the top 6 bits of the second to bits 5-10, and the
				// top 5 bits of the third to bits 0-4. Input bytes FF, 00, 00 give output bytes
				// 00, F8, that is 0xF800.
				for (int i = 0; i < length/3; i++)
				{
					bg[k] = (byte)((buff[i*3 + 2] & 0xf8) >> 3 | (buff[i*3 + 1] & 0x1c) << 3);
					bg[k + 1] = (byte)((buff[i*3 + 1] & 0xe0) >> 5 | (buff[i*3] & 0xf8));
					k += 2;
				}
				Bitmap bitmap = Bitmap.createBitmap(128, 96, Bitmap.Config.RGB_565);
				// The static buffer is allocated once at 24576 bytes and reused across calls;
				// clear, put and flip reset its position and limit each time.
				if (byteBuffer == null) {
					byteBuffer = ByteBuffer.allocateDirect(128*96*2);
				}
			
 				byteBuffer.clear();
				byteBuffer.put(bg);
			
				byteBuffer.flip();
				bitmap.copyPixelsFromBuffer(byteBuffer);
				saveBitmapToFile(bitmap, pngPath);
				return stateSlot;
		    
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
		return stateSlot;
	}
	
	// PSP ======================================================================================
	
	private static ArrayList<StateSlot> getPSPGameState(Context context, String romPath) {
		// PSP states live in a fixed folder under the storage root, named "<rom>_<slot>.ppst" with
		// "<rom>_<slot>.png" beside them. A ".zip" in the rom path is replaced by ".iso", and the
		// base name is matched as a substring, so rom "game" also matches "game2_1.ppst".
		String romPathTmp = romPath.replace(".zip", ".iso");
		String romName = getNameNoExt(romPathTmp);
	
		// statesdir
		String statesDir = getStorageDir(context) + "/PSP/PPSSPP_STATE/";
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		File file = new File(statesDir);
		if (null == file || !file.exists()) {
			return list;
		}
		for (File innerFile : file.listFiles()) {
			String fileName = innerFile.getName();
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			// 符合游戏名筛选
			if (postfix.equals("ppst") && fileName.contains(romName)) {
				//建立 StateSlot
				StateSlot stateSlot = new StateSlot();
				// The stored rom path is the .iso form, not the path passed in.
				stateSlot.romPath = romPathTmp;
				stateSlot.statePath = innerFile.getAbsolutePath();
				stateSlot.pngPath = innerFile.getParent() + "/" + fileName.replace(".ppst", ".png");	
				stateSlot.date = getFileLastDate(innerFile);
				// The slot lies between the last underscore and the last dot: "game_2.ppst" gives
				// 2.
				int firstIndex = fileName.lastIndexOf('_');
				int lastIndex = fileName.lastIndexOf('.');
				if(firstIndex != -1 && lastIndex != -1){
					stateSlot.slot = Integer.valueOf(fileName.substring(firstIndex+1, lastIndex));
					list.add(stateSlot);
					Log.e("test", "path:" + stateSlot.romPath + " statepath:" + stateSlot.getStatePath() + " pngpath:" + stateSlot.getPngPath() + " date:" + stateSlot.date + " slot:" + stateSlot.slot);
				}
			}
			
		}	
		return list;
	}
	
	/**
	 * Lists all PSP states in one pass. "game_2.ppst" splits at its last underscore into rom
	 * "game" and slot 2; the rom is looked up at <root>/PSP/game/game.iso, falling back to the
	 * default root path unchecked. A slot that is not an integer is logged and the file skipped.
	 */
	private static ArrayList<StateSlot> getPSPAllState(Context context) {
		xjRomPath = getXjRomPath(context);
		String dirPath = xjRomPath + "/" + PSP_DIR;
		// statesdir
		String statesDir = getStorageDir(context) + "/PSP/PPSSPP_STATE/";
		File file = new File(statesDir);
		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		if (null == file || !file.exists()) {
			return list;
		}
		for (File innerFile : file.listFiles()) {
			String fileName = innerFile.getName();
			String stateName = getNameNoExt(fileName);
			String postfix = fileName.substring(fileName.lastIndexOf('.')+1);
			// separator > 0 requires a non-empty rom name before the underscore.
			int separator = stateName.lastIndexOf('_');
			// 文件名形如 romName_slot.ppst
			if (innerFile.isFile() && postfix.equals("ppst") && separator > 0) {
				String slotStr = stateName.substring(separator + 1);
				String romName = stateName.substring(0, separator);
				if (slotStr != null) {
					try {
						int slot = Integer.parseInt(slotStr);
						Log.e("test", "tart filename:" + innerFile.getName());
						//建立 StateSlot
						StateSlot stateSlot = new StateSlot();
						File rom = new File(dirPath + "/" + romName + "/" + romName + ".iso");
						if (null != rom && rom.exists()) {
							stateSlot.romPath = dirPath + "/" + romName + "/" + romName + ".iso";
						} else {
							stateSlot.romPath = defaultRomPath + "/" + PSP_DIR + "/" + romName + "/" + romName + ".iso";
						}
						stateSlot.statePath = innerFile.getAbsolutePath();
						stateSlot.pngPath = innerFile.getParent() + "/" + stateName + ".png";
						stateSlot.date = getFileLastDate(innerFile);
						int firstIndex = fileName.lastIndexOf('_');
						int lastIndex = fileName.lastIndexOf('.');
						if (firstIndex != -1 && lastIndex != -1 && firstIndex != lastIndex) {
							stateSlot.slot = slot;
							list.add(stateSlot);
							Log.e("test", "path:" + stateSlot.romPath + " statepath:" + stateSlot.getStatePath() + " pngpath:" + stateSlot.getPngPath() + " date:" + stateSlot.date + " slot:" + stateSlot.slot);
						}
					} catch (Exception e) {
						Log.e("getPSPAllState", e.toString());
					}
				}
			}
		}
		return list;
	}
	
	private static StateSlot getPSPSlotState(Context context, String gamePath, int slot) {
		String statesDir = getStorageDir(context) + "/PSP/PPSSPP_STATE/";
		// Null or empty paths give null. "/r/PSP/game/game.iso" with slot 1 gives state
		// "game_1.ppst" and thumbnail "game_1.png" in the PSP state folder, unchecked.
		if (gamePath == null || gamePath.length() == 0) {
			return null;
		}
		String romName = getNameNoExt(gamePath);
		String statePath = romName + "_" + slot + ".ppst";
		String pngPath = romName + "_" + slot + ".png";
		
		// 建立 StateSlot
		StateSlot stateSlot = new StateSlot();
		stateSlot.statePath = statesDir + statePath;
		stateSlot.pngPath = statesDir + pngPath;
		stateSlot.slot = slot;
		
		return stateSlot;
	}
	
	/*
	 * MAME Getmethod
	 */
	
	private static ArrayList<StateSlot> getMAMEADVGameState(Context context, String romPath) {	
		xjRomPath = getXjRomPath(context);
		// The rom name is the file name up to its first dot, so "1911.zip" gives "1911", and
		// states are read from the "sta/1911/" subfolder of the MAMEPlus folder in the rom root.
		String romName = new File(romPath).getName().substring(0, new File(romPath).getName().indexOf("."));
		String statesDir = xjRomPath +"/" + "MAME4droid" + "/sta/"+romName+"/";

		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		File rompath = new File(statesDir);
		if (!rompath.exists())
			return list;
		for (File innerFile : rompath.listFiles()) {
			String fileName = innerFile.getName();
			// Only names whose text from index 2 is "sta" count, that is one character, a dot and
			// "sta", such as "1.sta"; the slot is that first character.
			String postfix = fileName.substring(2);//e.g. 1.sta
			// 符合游戏名筛选
			if (postfix.equals("sta")) {
				// 建立 SlotState
				StateSlot stateSlot = new StateSlot();
				stateSlot.romPath = romPath;
				stateSlot.statePath = innerFile.getAbsolutePath();
				stateSlot.pngPath = stateSlot.statePath + ".png";
				stateSlot.date = getFileLastDate(innerFile);
				stateSlot.slot = Integer.valueOf(fileName.substring(0, 1));
				// Slot 9 is skipped here and in getMAMEADVAllState.
				if (stateSlot.slot == 9 )
					continue;
				list.add(stateSlot);
				Log.e("test", "path:" + stateSlot.romPath + " statepath:" + stateSlot.getStatePath() + " pngpath:" + stateSlot.getPngPath() + " date:" + stateSlot.date + " slot:" + stateSlot.slot);
			}
			
		}
		return list;
	}
	
	
	private static ArrayList<StateSlot> getMAMEADVAllState(Context context) {
		xjRomPath = getXjRomPath(context);
		// Each subfolder of the sta folder is named after a rom and holds "N.sta" files; entries
		// that are not folders are skipped.
		String statesDir = xjRomPath +"/"+ "MAME4droid"+"/sta/";

		ArrayList<StateSlot> list = new ArrayList<StateSlot>();
		File statesDirFile = new File(statesDir);
		
		if (statesDirFile == null || !statesDirFile.exists())
			return list;
		for (File innerFile : statesDirFile.listFiles()) { //example:1911
			String romName = innerFile.getName();
			if (!innerFile.isDirectory())
				continue;
			for(File inner_inner_File : new File(innerFile.getAbsolutePath()).listFiles()){
				String postfix = inner_inner_File.getName().substring(2);//e.g. 1.sta

				if (postfix.equals("sta")) {
					// 建立 StateSlot
					StateSlot stateSlot = new StateSlot();
					stateSlot.romPath = statesDir + romName +".zip";
					// The "/sta/" folder in the path is replaced. For example, ".../sta/1911.zip"
					// becomes ".../roms/1911.zip".
					stateSlot.romPath = stateSlot.romPath.replace("/sta/", "/roms/");
					stateSlot.statePath = inner_inner_File.getAbsolutePath();
					stateSlot.pngPath = stateSlot.statePath + ".png";
					stateSlot.date = getFileLastDate(inner_inner_File);
					// The slot is the character just before the last dot; for "1.sta" the dot is
					// at 1 and the slot is "1".
					int lastSlotIndex = inner_inner_File.getName().lastIndexOf('.');
					if (lastSlotIndex-1 != -2 && lastSlotIndex != -1){
						stateSlot.slot = Integer.valueOf(inner_inner_File.getName().substring(lastSlotIndex-1, lastSlotIndex));
						if (stateSlot.slot == 9 )
							continue;
						list.add(stateSlot);
						Log.e("test", "path:" + stateSlot.romPath + " statepath:" + stateSlot.getStatePath() + " pngpath:" + stateSlot.getPngPath() + " date:" + stateSlot.date + " slot:" + stateSlot.slot);
					}			
				}
			}
		}
		return list;
	}
	
	
	//==============================
	// 交换 RGB565 像素中的红蓝分量
	private static byte[] bgr565_to_rgb565(byte[] buf_bgr, int buf_size) {
		// Swaps the 5-bit fields at each end of every little-endian 16-bit pixel and keeps the
		// middle 6 bits. Bytes 1F, 00 form 0x001F, which becomes 0xF800 and is written as 00, F8.
		// buf_size must be even and no larger than the input.
		byte[] buf_rgb = new byte[buf_size];
		for (int i = 0; i < buf_size; i += 2) {
			int n = ((int) buf_bgr[i]&0xff) | (((int)buf_bgr[i+1]&0xff)<<8);
			int temp = ((n&0x001F)<<11) | ((n&0xF800)>>11) | (n&0x07E0);
			
			buf_rgb[i] = (byte)(temp&0xff);
			buf_rgb[i+1] = (byte)((temp&0xff00)>>8);
		}
		
		return buf_rgb;
	}
	
	/**
	 * Copies through a 1024-byte buffer until read reports no more bytes; the destination is
	 * created or truncated. Both streams are closed in finally blocks, and any exception, such as
	 * a missing source, gives false.
	 */
	public static boolean CopySdcardFile(String fromFile, String toFile)
	{
		try {
	  
			InputStream fosfrom = new FileInputStream(fromFile);
			try {
				OutputStream fosto = new FileOutputStream(toFile);
				try {
					byte bt[] = new byte[1024];
					int c;
					while((c = fosfrom.read(bt)) > 0){
						fosto.write(bt, 0, c);
					}
				} finally {
					fosto.close();
				}
			} finally {
				fosfrom.close();
			}
			return true;

		} catch (Exception ex) {
			return false;
		}
	} 
	
	/**
	 * 调试用，接口，加载 NDS 一个即时存档
	 * (读档)
	 * 
	 * 复制 slot 存档到真机内存 再读取
	 */
	public static boolean loadstatesNDS(Context context, String romPath, int slot) {
		// Copies the chosen NDS slot over the "_9" state of the same rom: for "/s/game_3.dss" and
		// slot 3 the copy is "/s/game_9.dss". Only slots up to 8 are copied, and an existing copy
		// is deleted first.
		StateSlot stateslot = getNDSSlotState(context, romPath, slot);
		String originStatePath = stateslot.statePath;
		String copyStatePath = originStatePath.replaceAll("_" + slot, "_" + 9);
	
		File copyFile = new File(copyStatePath);
		File originFile = new File(originStatePath);
		if (null != originFile && originFile.exists() && slot <= 8) {
			if (copyFile.exists()) {
				copyFile.delete();
			}	
			return CopySdcardFile(originStatePath, copyStatePath);
		}	
		return false;
	}
	
	/**
	 * 复制文件到真机内存 
	 * (读档)
	 */
	public static boolean copyNDSstate(Context context, String romPath, String statePath) {
		// Copies any state file to "<rom>_9.dss" in the NDS savestates folder: rom
		// "/r/NDS/game/game.nds" gives "game_9.dss". Returns false when the source is missing.
		String romName = getNameNoExt(romPath);
		String newStateFilePath = getStorageDir(context) + "/DraSticCN/savestates/" + romName +"_9.dss";

		File copyFile = new File(newStateFilePath);
		File originFile = new File(statePath);
		if (null != originFile && originFile.exists()) {
			if (copyFile.exists()) {
				copyFile.delete();
			}	
			return CopySdcardFile(statePath, newStateFilePath);
		}	
		return false;
	}
}
