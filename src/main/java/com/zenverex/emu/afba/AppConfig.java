/*
 * Holds the emulator's process-wide settings as static fields and keeps them in step with one
 * shared preference file and with folders on external storage. initialise is the expected entry
 * point. It sets up the directory paths, writes defaults on first run or when the launching intent
 * carries a key map, reloads every setting from preferences, copies bundled assets, and then
 * clears the first-run flag. At run time the input code uses keyMap, keyMapValue and the two input
 * arrays. The remaining helpers parse file names, query driver metadata and convert driver codes
 * to categories, boards and genre labels.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.zenverex.emu.fba.FbaEmu;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.emu.utils.EmuStates;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AppConfig {

	// Constant
	static final String TAG = "FBA";
	/**
	 * Stays null until createAppDir runs; the derived folders (states, config, info, snapshots,
	 * cheats, ips, tmp) are built from it.
	 */
	public static String PRIVATE_PATH;

	public static final boolean DEBUG = false;
	public static final int MAX_STATE_NUMS = 8;
	public static final int STATE_PIC_WIDTH = 320;
	public static final int STATE_PIC_HEIGHT = 180;
	public static final int MAX_PLAYER = 4;
	/**
	 * Number of logical buttons per player; it is the row length of keyMap and the length of
	 * keyMapValue, and getMappedKey scans exactly this many slots.
	 */
	public static final int MAX_KEY = 15;
	public static final int MAX_SCREENSHOT_NUM = 32;

	public static final int SCREEN_MODE_FIT = 0;
	public static final int SCREEN_MODE_FULL = 1;
	public static final int SCREEN_MODE_ORIGIN = 2;
	public static final int SCREEN_MODE_RATIO3TO4 = 3;
	public static final int SCREEN_MODE_RATIO4TO3 = 4;

	public static final int ORIENT_AUTO = 0;
	public static final int ORIENT_LANDSCAPE = 1;
	public static final int ORIENT_PORTRAIT = 2;
	public static final int ORIENT_LANDSCAPE_REV = 3;
	public static final int ORIENT_PORTRAIT_REV = 4;

	public static final int RENDER_MODE_CPU = 0;
	public static final int RENDER_MODE_GPU = 1;
	public static final int RENDER_MODE_VR = 2;

	public static final int ROMS_MODE_ALL = 0;
	public static final int ROMS_MODE_SUPPORT = 1;
	public static final int ROMS_MODE_FAVOR = 2;
	public static final int ROMS_MODE_BOARD = 3;
	public static final int ROMS_MODE_TYPE = 4;

	// Data for shared-preferences
	static final String PREF_FIRST_RUN = "firstRun";
	static final String PREF_ENABLE_PHYSICAL_KEY = "enablePhysicalKey";
	static final String PREF_ENABLE_AUDIO = "enableAudio";
	static final String PREF_SHOW_FPS = "showFPS";
	public static final String PREF_LAST_NETADDR = "lastNetAddr";
	static final String PREF_RENDER_MODE = "renderMode";
	static final String PREF_VR_MODE = "VrMode";
	static final String PREF_SCREEN_MODE = "screenMode";
	static final String PREF_RENDER_QUALITY = "renderQuality";
	static final String PREF_FRAME_SKIP = "frameSkip";

	static final String PREF_SCREENT_ORIENT = "screenOrient";
	static final String PREF_ENABLE_VIBRATOR = "enableVibrator";
	static final String PREF_ENABLE_VPAD = "enableVPad";
	static final String PREF_VPAD_OLDSTYLE = "vpadStyle";
	static final String PREF_VPAD_AUTOLAYOUT = "vpadAutoLayout";

	public static final String KEY_STATE_PATH = "statePath";
	public static final String KEY_WEBVIEW_URL = "WEBVIEW_URL";
	public static final String KEY_WEBVIEW_TITLE = "WEBVIEW_TITLE";
	public static final String KEY_LAST_DIR = "LAST_DIR";

	// 模拟器存储key
	/*
	 0 Select
	 1 Start
	 2 左
	 3 上
	 4 右
	 5 下

	 6 A
	 7 B
	 8 C
	 9 D
	 10 E
	 11 F
	 */
	static final String PREF_AKEY_SHOW = "aKeySHOW";
	/**
	 * Button A..F keys come in VAL/TURBO/SHOW triples; VAL holds the input bit later written into
	 * keyMapValue[6..11], and saveKeyMapConfig relies on the A-to-F order of these constants.
	 */
	static final String PREF_AKEY_VAL = "aKeyVal";
	static final String PREF_AKEY_TURBO = "aKeyTurbo";

	static final String PREF_BKEY_SHOW = "bKeySHOW";
	static final String PREF_BKEY_VAL = "bKeyVal";
	static final String PREF_BKEY_TURBO = "bKeyTurbo";

	static final String PREF_CKEY_SHOW = "cKeySHOW";
	static final String PREF_CKEY_VAL = "cKeyVal";
	static final String PREF_CKEY_TURBO = "cKeyTurbo";

	static final String PREF_DKEY_SHOW = "dKeySHOW";
	static final String PREF_DKEY_VAL = "dKeyVal";
	static final String PREF_DKEY_TURBO = "dKeyTurbo";

	static final String PREF_EKEY_SHOW = "eKeySHOW";
	static final String PREF_EKEY_VAL = "eKeyVal";
	static final String PREF_EKEY_TURBO = "eKeyTurbo";

	static final String PREF_FKEY_SHOW = "fKeySHOW";
	static final String PREF_FKEY_VAL = "fKeyVal";
	static final String PREF_FKEY_TURBO = "fKeyTurbo";

	public static final int START_MODE_RESTART = 0;
	public static final int START_MODE_LOAD_STATE = 1;
	public static final int START_MODE_SAVE_STATE = 2;
	public static final int START_MODE_RESUME_LAST = 3;
	public static final String KEY_ROM_TITLE = "romTitle";
	public static final String KEY_ROM_PATH = "romPath";
	public static final String KEY_ROM_NAME = "romName";
	public static final String KEY_START_MODE = "startMode";

	/* Application path */
	public static int language = 1;
	/**
	 * Browsing state for the ROM list; the value is one of the ROMS_MODE_* constants.
	 */
	public static int curListMode = ROMS_MODE_ALL;
	public static int curGameType;
	public static int curBoardType;
	/**
	 * These literal defaults are replaced by createAppDir, so any code that reads a path before
	 * initialise sees them unchanged.
	 */
	public static String APP_PATH = "/sdcard/happyfba/";
	public static String STATE_PATH = "/sdcard/happyfba/.states/";
	public static String SNAP_PATH = "/sdcard/happyfba/.screenshot/";
	public static String CONFIG_PATH = "/sdcard/happyfba/.config/";
	public static String ROM_PATH = "/sdcard/happyfba/";
	public static String INFO_PATH = "/sdcard/happyfba/.rominfo/";
	public static String CHEAT_PATH = "/sdcard/happyfba/.cheats/";
	public static String TMP_PATH = "/sdcard/happyfba/.tmp/";
	public static String IPS_PATH = "/sdcard/happyfba/.ips/";

	/* Application config */
	public static boolean enablePad = true;
	public static boolean bAutoLayoutBtn = true;
	public static boolean bOldPadStyle = true;
	public static boolean bShowPlayerBtn = false;
	public static boolean enablePhysicalKey = false;
	public static boolean enableAudio = true;
	public static boolean enableAutoOri = true;
	public static int renderMode = RENDER_MODE_CPU;
	public static boolean renderQuality = false;
	public static boolean vrMode=false;

	public static boolean autoSearchRom = false;
	/**
	 * Stored in preferences as a decimal string; updateConfig parses it back and
	 * saveScreenModeConfig writes it.
	 */
	public static int screenMode = SCREEN_MODE_FULL; // 0=fit 1=fullscreen
														// 2=origin
														// 3=3:4
														// 4=4:3
	public static int frameSkip = -1; // -1:auto

	public static int screenOrientation = ORIENT_AUTO; // 0=auto 1=landscape
														// 2=portrait
														// 3=landr 4=portr

	public static boolean landscape = false;
	public static boolean enableVibrator = true;
	public static float controlScale = 1.0f;
	public static String vkeypadLayout = "bottom_bottom";
	public static int vkeypadTransparency = 30;

	/* Runtime data */
	public static int curPlayer = 0;

	/**
	 * One row of Android key codes per player; the column index is the logical button index that
	 * getMappedKey returns.
	 */
	public static int[][] keyMap = new int[MAX_PLAYER][MAX_KEY];
	/**
	 * Current and previous input bitmasks; both must be allocated elsewhere before rollInput or
	 * getMixed is called.
	 */
	public static int[] mInputData;
	public static int[] mInputLingering;
	/**
	 * Player slots that hold input device ids; deviceIDtoPlayer treats -1 as a free slot, so the
	 * array needs four entries initialised to -1.
	 */
	public static int[] devicesID;
	public static boolean restoreKeymap;

	public static int[][] zenverexDefaultMap = new int[MAX_PLAYER][];
	/**
	 * Built-in key codes indexed by logical button; getMappedKey reads only the first MAX_KEY (15)
	 * of its 16 entries.
	 */
	public static final int[] fbaDefaultKeymap = new int[] {
		KeyEvent.KEYCODE_BUTTON_9,
		KeyEvent.KEYCODE_BUTTON_10,
		KeyEvent.KEYCODE_DPAD_LEFT,
		KeyEvent.KEYCODE_DPAD_UP,
		KeyEvent.KEYCODE_DPAD_RIGHT,
		KeyEvent.KEYCODE_DPAD_DOWN,

		KeyEvent.KEYCODE_BUTTON_4,
		KeyEvent.KEYCODE_BUTTON_3,
		KeyEvent.KEYCODE_BUTTON_1,
		KeyEvent.KEYCODE_BUTTON_2,
		KeyEvent.KEYCODE_BUTTON_6,
		KeyEvent.KEYCODE_BUTTON_8,

		KeyEvent.KEYCODE_BUTTON_5,
		KeyEvent.KEYCODE_BUTTON_7,
		0,
		0
	};
	
	/**
	 * Input bit for each logical button; slots 12 to 14 are combinations of the face-button bits,
	 * e.g. 384 = 128 | 256 and 448 = 64 | 128 | 256; loadKeyMapConfig overwrites slots 6 to 11
	 * with saved values.
	 */
	public static int[] keyMapValue = new int[]{
		16, 32, 4, 1, 8, 2,
		64, 128, 256, 512, 1024, 2048,
		384, 576, 448
	};
	// 上下左右交换
	public static int[] keyMapValueRot = new int[]{
		16, 32, 1, 8, 2, 4,
		64, 128, 256, 512, 1024, 2048,
		384, 576, 448
	};

	public static String lastRomPath="";

	public static boolean aKeyShow = true;
	public static boolean bKeyShow = true;
	public static boolean cKeyShow = true;
	public static boolean dKeyShow = true;
	public static boolean eKeyShow = true;
	public static boolean fKeyShow = true;

	public static int aKeyValue=64;
	public static int bKeyValue=128;
	public static int cKeyValue=256;
	public static int dKeyValue=512;
	public static int eKeyValue=1024;
	public static int fKeyValue=2048;
	
	public static boolean aKeyTurbo=false;
	public static boolean bKeyTurbo=false;
	public static boolean cKeyTurbo=false;
	public static boolean dKeyTurbo=false;
	public static boolean eKeyTurbo=false;
	public static boolean fKeyTurbo=false;

	/**
	 * Read from the "turboSpeed" preference by updateConfig, with the same default of 8.
	 */
	public static int turboSpeed=8;
	
	// Infomations for cpu
	public static int cpuCores = 1;
	public static boolean multiThread = true;

	static {
		// Static initialisers run in text order, so this value replaces the field's initial 1;
		// getNumCores itself falls back to 1 if the listing fails.
		cpuCores = getNumCores();
		log("number of cpu core:" + cpuCores);
	}

	/**
	 * Copies this frame's input into the lingering buffer; mInputLingering must be at least as
	 * long as mInputData.
	 */
	public static void rollInput() {
		System.arraycopy(mInputData, 0, mInputLingering, 0, mInputData.length);
	}

	/**
	 * ORs current and previous input so a bit set in either frame still shows; e.g. 0x10 now and
	 * 0x40 before gives 0x50.
	 */
	public static int getMixed(int i) {
		int data = mInputData[i] | mInputLingering[i];
		return data;
	}

	/*----------------------------------
			工具函数
	 -----------------------------------*/
	public static void log(String str) {
		// DEBUG is a compile-time false constant, so these log calls do nothing unless it is
		// changed.
		if (DEBUG)
			Log.i(AppConfig.TAG, str);
	}

	public static String filePathToURL(String fileName) {
		return "file://" + fileName;
	}

	/**
	 * Accepts .fba and .zip names but rejects names ending in pgm.zip or neogeo.zip, the two
	 * archives initialise copies into APP_PATH.
	 */
	static boolean isGameFile(String name) {
		boolean flag = ((name.endsWith(".fba") || name.endsWith(".zip")))
				&& (!name.endsWith("pgm.zip")) && !name.endsWith("neogeo.zip");

		return flag;
	}

	/**
	 * Returns null when there is no dot; "/roms/kof98.zip" gives "kof98" and "kof98.zip" gives
	 * "kof98"; the last dot must come after the last slash, otherwise substring throws.
	 */
	public static String getNameNoExt(String fileName) {
		String strName = null;
		int slash = fileName.lastIndexOf('/');
		int dot = fileName.lastIndexOf('.');
		if (dot == -1) {
			return strName;
		} else if (slash == -1) {
			strName = fileName.substring(0, dot);
		} else {
			strName = fileName.substring(slash + 1, dot);
		}
		return strName;
	}

	public static String getNameWithExt(String fileName) {
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
	}

	/**
	 * Returns true both when the path already exists and when mkdirs succeeds; false only when
	 * creation fails.
	 */
	static boolean createFolder(String filePath) {
		boolean flag = true;
		File file = new File(filePath);
		if (!file.exists()) {
			if (file.mkdirs()) {
				log("mkdir: ok" + filePath);
			} else {
				log("mkdir: failed" + filePath);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Must run before anything that uses the path fields, since they are all derived here;
	 * PRIVATE_PATH and APP_PATH point at the same folder either way.
	 */
	public static void createAppDir(Context context) {
		// check sdcard
		File sdCardDir = Environment.getExternalStorageDirectory();
		// If external storage can't be read, the folder goes under the path from
		// EmuStates.getXjPath instead.
		if (sdCardDir.canRead()) {
			PRIVATE_PATH = sdCardDir.getAbsolutePath() + "/happyfba/";
			APP_PATH = sdCardDir.getAbsolutePath() + "/happyfba/";
		} else {
			PRIVATE_PATH = EmuStates.getXjPath(context) + "/happyfba/";
			APP_PATH = EmuStates.getXjPath(context) + "/happyfba/";
		}
		// ROM_PATH equals APP_PATH, so creating both below is harmless because createFolder skips
		// existing folders.
		ROM_PATH = APP_PATH;
		STATE_PATH = PRIVATE_PATH + ".states/";
		CONFIG_PATH = PRIVATE_PATH + ".config/";
		INFO_PATH = PRIVATE_PATH + ".info/";
		SNAP_PATH = PRIVATE_PATH + ".snapshot/";
		CHEAT_PATH = PRIVATE_PATH + ".cheats/";
		IPS_PATH = PRIVATE_PATH + ".ips/";
		TMP_PATH = PRIVATE_PATH + ".tmp/";

		// Create dirs
		createFolder(APP_PATH);
		createFolder(STATE_PATH);
		createFolder(ROM_PATH);
		createFolder(CONFIG_PATH);
		createFolder(INFO_PATH);
		createFolder(SNAP_PATH);
		createFolder(CHEAT_PATH);
		createFolder(IPS_PATH);
		createFolder(TMP_PATH);
	}

	/**
	 * Reads the A..F button bits, turbo and show flags, then reloads keyMap through EmuKeyUtils
	 * and copies the six bits into keyMapValue[6..11] so input code picks them up.
	 */
	public static void loadKeyMapConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
            PreferenceActivity.MODE_PRIVATE|4);
		aKeyValue =sp.getInt(PREF_AKEY_VAL, 64);
		bKeyValue=sp.getInt(PREF_BKEY_VAL, 128);
		cKeyValue=sp.getInt(PREF_CKEY_VAL, 256);
		dKeyValue=sp.getInt(PREF_DKEY_VAL, 512);
		eKeyValue=sp.getInt(PREF_EKEY_VAL, 1024);
		fKeyValue=sp.getInt(PREF_FKEY_VAL, 2048);

		// An unset show flag reads as false here, even though the fields start as true.
		aKeyShow = sp.getBoolean(PREF_AKEY_SHOW, false);
		bKeyShow = sp.getBoolean(PREF_BKEY_SHOW, false);
		cKeyShow = sp.getBoolean(PREF_CKEY_SHOW, false);
		dKeyShow = sp.getBoolean(PREF_DKEY_SHOW, false);
		eKeyShow = sp.getBoolean(PREF_EKEY_SHOW, false);
		fKeyShow = sp.getBoolean(PREF_FKEY_SHOW, false);

		aKeyTurbo=sp.getBoolean(PREF_AKEY_TURBO,false);
		bKeyTurbo=sp.getBoolean(PREF_BKEY_TURBO,false);
		cKeyTurbo=sp.getBoolean(PREF_CKEY_TURBO,false);
		dKeyTurbo=sp.getBoolean(PREF_DKEY_TURBO,false);
		eKeyTurbo=sp.getBoolean(PREF_EKEY_TURBO,false);
		fKeyTurbo=sp.getBoolean(PREF_FKEY_TURBO,false);

		keyMap = EmuKeyUtils.loadKeytoFBA(context, false);

		keyMapValue[6] = aKeyValue;
		keyMapValue[7] = bKeyValue;
		keyMapValue[8] = cKeyValue;
		keyMapValue[9] = dKeyValue;
		keyMapValue[10] = eKeyValue;
		keyMapValue[11] = fKeyValue;
	}

	/**
	 * Packs keyMap into 15 slots per player in a different order from keyMap: slot 3 goes to 0,
	 * slot 5 to 1, slot 2 to 2, slot 4 to 3, slots 6 to 11 go to 4 to 9, and slots 0 and 1 go to
	 * 10 and 11; packed slots 12 to 14 stay 0.
	 */
	static void savePhysicKeyMapConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
            PreferenceActivity.MODE_PRIVATE | 4);

		int[] keyvalues = new int[15 * 4];
		for (int i = 0; i < 4; i++) {
			keyvalues[i * 15 + 10] = keyMap[i][0];
			keyvalues[i * 15 + 11] = keyMap[i][1];
			keyvalues[i * 15 + 2] = keyMap[i][2];
			keyvalues[i * 15 + 0] = keyMap[i][3];
			keyvalues[i * 15 + 3] = keyMap[i][4];
			keyvalues[i * 15 + 1] = keyMap[i][5];

			keyvalues[i * 15 + 4] = keyMap[i][6];
			keyvalues[i * 15 + 5] = keyMap[i][7];
			keyvalues[i * 15 + 6] = keyMap[i][8];
			keyvalues[i * 15 + 7] = keyMap[i][9];
			keyvalues[i * 15 + 8] = keyMap[i][10];
			keyvalues[i * 15 + 9] = keyMap[i][11];
		}
		EmuKeyUtils.saveKeys(context, keyvalues, 15);
	}
	/**
	 * key, turbo and show need at least six entries, in A to F order; commit finishes writing
	 * before loadKeyMapConfig reads the values back into keyMapValue.
	 */
	static void saveKeyMapConfig(Context context,int[] key,boolean[] turbo,boolean[] show) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
            PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		String[] KEY_VAL={PREF_AKEY_VAL,PREF_BKEY_VAL,PREF_CKEY_VAL,PREF_DKEY_VAL,PREF_EKEY_VAL,PREF_FKEY_VAL};
		String[] KEY_TURBO={PREF_AKEY_TURBO,PREF_BKEY_TURBO,PREF_CKEY_TURBO,PREF_DKEY_TURBO,PREF_EKEY_TURBO,PREF_FKEY_TURBO};
		String[] KEY_SHOW={PREF_AKEY_SHOW,PREF_BKEY_SHOW,PREF_CKEY_SHOW,PREF_DKEY_SHOW,PREF_EKEY_SHOW,PREF_FKEY_SHOW};
		for(int i=0;i<6;i++){
			spEd.putInt(KEY_VAL[i], key[i]);
			spEd.putBoolean(KEY_TURBO[i], turbo[i]);
			spEd.putBoolean(KEY_SHOW[i], show[i]);
		}
		spEd.commit();
		loadKeyMapConfig(context);
	}
	/**
	 * Only writes the preference; the turboSpeed field changes on the next updateConfig.
	 */
	static void saveTurboSpeed(Context context,int turbo){
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putInt("turboSpeed", turbo);
		spEd.commit();
	}
	/**
	 * Writes the E button's bit and turbo flag without reloading, so keyMapValue[10] changes on
	 * the next loadKeyMapConfig.
	 */
	static void saveEkeyConfig(Context context, int key, boolean turbo) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putInt(PREF_EKEY_VAL, key);
		spEd.putBoolean(PREF_EKEY_TURBO, turbo);
		spEd.commit();
	}

	static void saveFkeyConfig(Context context, int key, boolean turbo) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putInt(PREF_FKEY_VAL, key);
		spEd.putBoolean(PREF_FKEY_TURBO, turbo);
		spEd.commit();
	}
	/**
	 * Written as strings because updateConfig reads these keys with getString, which fails on a
	 * value stored as an int.
	 */
	public static void saveScreenModeConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putString(PREF_SCREEN_MODE, String.valueOf(screenMode));
		spEd.putString(PREF_FRAME_SKIP, String.valueOf(frameSkip));
		spEd.commit();
	}

	/**
	 * Defaults to ROM_PATH without its trailing slash, so ROM_PATH must be non-empty.
	 */
	static String getLastDir(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		return sp.getString(KEY_LAST_DIR,
			 ROM_PATH.substring(0, ROM_PATH.length() - 1));
	}

	public static void saveLastDir(Context context, String path) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putString(KEY_LAST_DIR, path);
		spEd.commit();
	}

	public static String getStringPref(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		return sp.getString(key, defaultValue);
	}

	public static void saveStringPref(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putString(key, value);
		spEd.commit();
	}

	static boolean isFirstRun(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		return sp.getBoolean(PREF_FIRST_RUN, true);
	}

	static void setFirstRun(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);
		Editor spEd = sp.edit();
		spEd.putBoolean(PREF_FIRST_RUN, flag);
		spEd.commit();
	}

	/**
	 * context must be an Activity because the optional "keymap" int array is read from its intent;
	 * returns true only when defaults were written.
	 */
	static boolean setDefaultConfig(Context context) {
		boolean flag = false;
		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
			 PreferenceActivity.MODE_PRIVATE | 4);
		int[] keyValue = ((Activity) context).getIntent().getIntArrayExtra("keymap");

		// Runs on first run, or whenever a key map is passed in, even after the first run.
		if (sp.getBoolean(PREF_FIRST_RUN, true) || keyValue != null) {
			Log.e(">>>>>>>>>>>>", "setkeymap");
			KeyValueInfo kv = new KeyValueInfo(keyValue);
			flag = true;
			Editor spEd = sp.edit();
			screenOrientation = ORIENT_LANDSCAPE;
			screenMode = SCREEN_MODE_FULL;
			enablePad = kv.ShowVPad;
			enableVibrator = false;
			enablePhysicalKey = true;

			// Twelve key codes, indexed like keyMap: Select, Start, four directions, then six face
			// and shoulder buttons.
			int[] map = new int[] {
				kv.Select, kv.Start,
				kv.LEFT, kv.UP, kv.RIGHT, kv.DOWN,
				kv.Cross, kv.Circle, kv.Square, kv.Triangle,
				kv.L1, kv.R1,
			};
			// Copies the same twelve codes to all four players; slots 12 to 14 keep their earlier
			// values.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < map.length; j++) {
					keyMap[i][j] = map[j];
				}
			}
			spEd.putString(PREF_SCREENT_ORIENT, String.valueOf(screenOrientation));
			spEd.putString(PREF_SCREEN_MODE, String.valueOf(screenMode));
			spEd.putBoolean(PREF_ENABLE_VPAD, enablePad);
			spEd.putBoolean(PREF_ENABLE_VIBRATOR, enableVibrator);
			spEd.putBoolean(AppConfig.PREF_ENABLE_PHYSICAL_KEY,
				 enablePhysicalKey);
			// Only player 0 is saved, as KEY_0..KEY_11; within initialise, keyMap is replaced
			// again when updateConfig calls loadKeyMapConfig.
			for (int i = 0; i < map.length; i++) {
				spEd.putInt("KEY_" + i, keyMap[0][i]);
			}
			spEd.commit();
		}
		return flag;
	}

	/**
	 * path must end with a separator because file names are appended to it directly; with
	 * overwrite false, existing files are kept.
	 */
	static void createResFile(Context context, String path, String[] files,
											boolean overwrite) {
		// Create folder
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Create file; a failure on one file does not stop the others
		AssetManager am = context.getAssets();
		for (int i = 0; i < files.length; i++) {
			try {
				if (overwrite || !(new File(path + files[i]).exists())) {
					InputStream is = am.open(files[i], AssetManager.ACCESS_BUFFER);
					OutputStream os = null;
					try {
						os = new FileOutputStream(path + files[i]);
						int bytesRead;
						byte[] buf = new byte[1024];
						// read returns -1 at end of stream, which ends the loop.
						while ((bytesRead = is.read(buf)) > 0) {
							os.write(buf, 0, bytesRead);
						}
						os.flush();
					} finally {
						// The nested finally closes the asset stream even if closing the output
						// throws.
						try {
							if (os != null) {
								os.close();
							}
						} finally {
							is.close();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the logical button index 0..14 for a key code, or -1; e.g. with defaultKey true,
	 * KEYCODE_DPAD_UP gives 3.
	 */
	public static int getMappedKey(int mKeyCode, int device, boolean defaultKey) {
		// Key codes of 0 or less return -1 at once, so unused 0 entries in a map never match.
		if (mKeyCode > 0) {
			final int[] maps = new int[MAX_KEY];
			if (defaultKey) {
				for (int i = 0; i < maps.length; i++) {
					maps[i] = AppConfig.fbaDefaultKeymap[i];
				}
			} else {
				// device must be 0..3, a row of keyMap, or the array index throws.
				for (int i = 0; i < maps.length; i++) {
					maps[i] = keyMap[device][i];
				}
			}
			// When a code appears more than once, the lowest index wins.
			for (int k = 0; k < MAX_KEY; k++) {
				if (mKeyCode == maps[k]) {
					return k;
				}
			}
		}
        return -1;
	}

	/**
	 * Order matters: paths must exist before assets are copied, and defaults must be written
	 * before updateConfig reads them back.
	 */
	public static void initialise(Context context) {
		/* Create app folder */
		createAppDir(context);
		/* Set default config */
		setDefaultConfig(context);
		/* Load config from sharedpref */
		updateConfig(context);
		/* Copy bios files, etc */
		String[] infoFiles = { "listcn.txt", "drvrom.xml" };
		String[] cfgFiles = { "pad_analog.ini", "pad_digital.ini" };
		String[] cheatFiles = { "cheat.zip" };
		String[] romsFiles = { "neogeo.zip", "pgm.zip" };
		// Asset copies never overwrite, so files the user already has are kept.
		createResFile(context, APP_PATH, romsFiles, false);
		createResFile(context, INFO_PATH, infoFiles, false);
		createResFile(context, CONFIG_PATH, cfgFiles, false);
		createResFile(context, CHEAT_PATH, cheatFiles, false);
		/* Disable first run */
		setFirstRun(context, false);
	}

	/**
	 * Returns the slot already holding deviceID, or claims the first -1 slot; e.g. {7,-1,-1,-1}
	 * with id 9 stores 9 in slot 1 and returns 1.
	 */
	public static int deviceIDtoPlayer(int deviceID) {
		int device = 0;
		for (device = 0; device < 4; device++) {
			if (AppConfig.devicesID[device] == -1) {
				AppConfig.devicesID[device] = deviceID;
				return device;
			} else if (AppConfig.devicesID[device] == deviceID) {
				return device;
			}
		}
		// No free slot: fall back to the first player
		return 0;
	}

	public static void updateConfig(Context context) {
		// language is 1 for a Chinese locale and 0 for anything else.
		language = context.getResources().getConfiguration().locale.getLanguage()
				.equals("zh") ? 1 : 0;

		SharedPreferences sp = context.getSharedPreferences("com.zenverex.tvbox_preferences",
		    PreferenceActivity.MODE_PRIVATE | 4);

		enableAudio = sp.getBoolean(PREF_ENABLE_AUDIO, true);

		boolean gpuRender = sp.getBoolean(PREF_RENDER_MODE, true);
		// The VR preference takes priority; otherwise the render-mode flag, true by default,
		// selects GPU over CPU.
		renderMode = sp.getBoolean(PREF_VR_MODE, vrMode) ? RENDER_MODE_VR : (gpuRender?RENDER_MODE_GPU:RENDER_MODE_CPU);
		renderQuality = sp.getBoolean(PREF_RENDER_QUALITY, true);

		String screenMode_s = sp.getString(PREF_SCREENT_ORIENT, "0");
		// A stored string outside "0" to "4" leaves screenOrientation at its previous value; the
		// screen-mode block below works the same way, e.g. "3" gives SCREEN_MODE_RATIO3TO4.
		if (screenMode_s.equalsIgnoreCase("0")) {
			screenOrientation = ORIENT_AUTO;
		} else if (screenMode_s.equalsIgnoreCase("1")) {
			screenOrientation = ORIENT_LANDSCAPE;
		} else if (screenMode_s.equalsIgnoreCase("2")) {
			screenOrientation = ORIENT_PORTRAIT;
		} else if (screenMode_s.equalsIgnoreCase("3")) {
			screenOrientation = ORIENT_LANDSCAPE_REV;
		} else if (screenMode_s.equalsIgnoreCase("4")) {
			screenOrientation = ORIENT_PORTRAIT_REV;
		}
		screenMode_s = sp.getString(PREF_SCREEN_MODE, "0");
		if (screenMode_s.equalsIgnoreCase("0")) {
			screenMode = SCREEN_MODE_FIT;
		} else if (screenMode_s.equalsIgnoreCase("1")) {
			screenMode = SCREEN_MODE_FULL;
		} else if (screenMode_s.equalsIgnoreCase("2")) {
			screenMode = SCREEN_MODE_ORIGIN;
		} else if (screenMode_s.equalsIgnoreCase("3")) {
			screenMode = SCREEN_MODE_RATIO3TO4;
		} else if (screenMode_s.equalsIgnoreCase("4")) {
			screenMode = SCREEN_MODE_RATIO4TO3;
		}
		// The stored frame-skip string must be an integer, otherwise parseInt throws; -1 is the
		// default.
		frameSkip = Integer.parseInt(sp.getString(PREF_FRAME_SKIP, "-1"));
		
		turboSpeed=sp.getInt("turboSpeed", 8);


		enableVibrator = sp.getBoolean(PREF_ENABLE_VIBRATOR, true);

		enablePad = sp.getBoolean(PREF_ENABLE_VPAD, false);

		bOldPadStyle = sp.getBoolean(PREF_VPAD_OLDSTYLE, true);

		bAutoLayoutBtn = sp.getBoolean(PREF_VPAD_AUTOLAYOUT, true);

		enablePhysicalKey = sp.getBoolean(PREF_ENABLE_PHYSICAL_KEY, true);

		// Button bits and keyMap are reloaded last, after the general flags.
		loadKeyMapConfig(context);


		log(AppConfig.autoSearchRom + " " + AppConfig.enableAudio + " "
				+ AppConfig.enableVibrator + " " + AppConfig.renderMode + " "
				+ AppConfig.screenMode + " " + AppConfig.vkeypadLayout + " "
				+ AppConfig.controlScale + " " + AppConfig.enablePhysicalKey);
	}

	/* For screen lock */
	public static void lockScreenOrientation(Context context, int orient) {
		// context must be an Activity; ORIENT_AUTO and any unknown value leave the requested
		// orientation unchanged.
		Activity activity = (Activity) context;
		switch (orient) {
		case ORIENT_LANDSCAPE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case ORIENT_PORTRAIT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ORIENT_LANDSCAPE_REV:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case ORIENT_PORTRAIT_REV:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		}
	}

	/**
	 * Only names made of "cpu" and a single digit match, so at most ten entries are counted.
	 */
	private static class CpuFilter implements FileFilter {

		public boolean accept(File pathname) {
			// check if filename is "cpu[0-9]"
			if (Pattern.matches("cpu[0-9]", pathname.getName())) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Counts cpuN entries under the sysfs cpu folder; if listFiles returns null, the exception is
	 * swallowed and the result stays 1.
	 */
	public static int getNumCores() {
		int cores = 1;
		try {
			// get cpu info
			File cpuInfo = new File("/sys/devices/system/cpu/");
			// filter cpu[0-9]
			CpuFilter cpuFilter = new CpuFilter();
			File[] files = cpuInfo.listFiles(cpuFilter);
			cores = files.length;
		} catch (Exception e) {
		}

		return cores;
	}
	/**
	 * Driver metadata keyed by driver name; createRomInfoXml fills it and getAllRomInfo loads it
	 * from XML only if it is still null.
	 */
	public static HashMap<String,RomInfo>allRomInfo;

	/**
	 * Queries the native core for the driver count, then reads three text fields per driver,
	 * selected by index 0, 6 and 10, and builds both a map and a list.
	 */
	static void createRomInfoXml(Context context) {
		List<RomInfo> romInfoList = new ArrayList<RomInfo>();
		RomInfo romInfo = null;
		allRomInfo=new HashMap<String, RomInfo>();
		final int drvcount = FbaEmu.getRomInfo("", 3);

		for (int i = 0; i < drvcount; i++) {
			String name = FbaEmu.getDrvInfo(0, i);
			String sBoard = FbaEmu.getDrvInfo(6, i);
			String sCatogary = FbaEmu.getDrvInfo(10, i);

			romInfo = new RomInfo();
			romInfo.ID = String.valueOf(i);
			romInfo.name = name;
			romInfo.sBoard = sBoard;
			romInfo.sCatogary = sCatogary;
			romInfo.board = getGameBoard(sBoard);
			// The category field can be the text "null", which maps to 5; any other value must
			// parse as an integer or the exception escapes this method.
			if (sCatogary.equalsIgnoreCase("null")) {
				romInfo.catogary = 5;
			} else {
				romInfo.catogary = getGameCatagory(Integer.valueOf(sCatogary));
			}
			// A repeated name replaces the earlier map entry, but the list keeps both.
			allRomInfo.put(name, romInfo);
			romInfoList.add(romInfo);
		}

		// Writes to this fixed absolute path, not to INFO_PATH.
		File f = new File("/mnt/sdcard/happyfba/drvrom.xml");
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(f);

			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					fileos, "UTF-8"));

			RomInfoXml.writeXML(romInfoList, bw);

			bw.flush();
			// Closing the writer closes fileos too; the second close in finally then does nothing.
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileos != null) {
				try {
					fileos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Loads only while allRomInfo is null; if reading fails it stays null, so the next call tries
	 * again.
	 */
	public static void getAllRomInfo(Context context){
		if(allRomInfo==null){
			File f = new File(INFO_PATH+"drvrom.xml");
			try {
				InputStream is=new FileInputStream(f);
				try {
					allRomInfo = RomInfoXml.readXMLToMap(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 分类
	public static int getGameCatagory(int category) {
		// Maps a driver category index through the table; out-of-range values give 5, e.g. 3 gives
		// 0 and 14 gives 3.
		int catogary = 5;

		final int drvcats[] = { 2, 2, 1, 0, 5, 4, 4, 4, 4, 4, 4,
				2, 4, 4, 3, 3, 5, 4, 3, 2 };

		if (category >= 0 && category < drvcats.length) {
			catogary = drvcats[category];
		}

		return catogary;
	}
	public static int getGameBoard(String sBoard) {
		int board = 5;

		String boardTable[] = { "Neo Geo", "CPS1", "CPS2", "CPS3",
				"PolyGameMaster", "CPS-3", "CPS Changer"
		};

		int boardsel[] = { 3, 0, 1, 2, 4, 2, 0 };

		// The first table entry found as a substring decides the board, e.g. "Capcom CPS2" gives
		// 1; with no match the result is 5.
		for (int i = 0; i < boardTable.length; i++) {
			if (sBoard.contains(boardTable[i])) {
				board = boardsel[i];
				break;
			}
		}
		return board;
	}
	public static String getGameType(int genre) {
		String gameType = "unknown";

		String genreStrings[] = { "HORSHOOT", "VERSHOOT", "SCRFIGHT",
				"VSFIGHT", "BIOS", "BREAKOUT", "CASINO", "BALLPADDLE",
				"MAZE", "MINIGAMES", "PINBALL", "PLATFORM", "PUZZLE",
				"QUIZ", "SPORTSMISC", "SPORTSFOOTBALL", "MISC",
				"MAHJONG", "RACING", "SHOOT" };
		int count = genreStrings.length;
		int index = 0;
		// genre is a bit flag; shifting right until 1 counts the position of the highest set bit,
		// e.g. 8 goes 4, 2, 1 and gives index 3, "VSFIGHT".
		if (genre == 1 || genre == 0) {
			index = 0;
		} else {
			while (genre != 1)
			{
				// A negative genre never reaches 1 by arithmetic shifting, so this cap stops the
				// loop at index 32, which gives "unknown".
				if (index >= 32) {
					break;
				}
				genre >>= 1;
				index++;
			}
		}
		// 2,4,8,16,32,64,128,256,512,1024

		if (index < count) {
			gameType = genreStrings[index];
		}
		return gameType;
	}
	/**
	 * Uses the app data folder's lib directory, or the /data/data path if that lookup throws; if
	 * libfba.so isn't there, it returns /system/lib without checking that folder.
	 */
	public static String getLibDir(Context context) {
		String libDir = "";

		try {
			libDir = context.getFilesDir().getParentFile().getAbsolutePath() + "/lib";
		} catch (Exception e) {
			e.printStackTrace();
			libDir = "/data/data/" + context.getPackageName() + "/lib";
		}
		File lib = new File(libDir + "/libfba.so");
		if (!lib.exists()) {
			libDir = "/system/lib";
		}

		return libDir;
	}
}
