/*
 * Reads and writes small settings in three SharedPreferences files. Config_Extend holds the work
 * path, HandlePrompt holds a string per game id, and CloudConfiguration holds a boolean per game
 * id. Most of the other methods are aliases over these getters and setters, so getPromptCache,
 * getCloudMark and getGameImageData all return the same HandlePrompt string. Every write uses
 * commit, so the value is stored before the call returns.
 */
package com.zenverex.d.metadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * The work folder (preference "work_path" of "Config_Extend", also read by EmuStates), the
 * per-game handle prompt cache ("millis,imageUrl") and the per-game PSP cloud-setting mark.
 */
public class WorkPathStore {
	/**
	 * Above SDK level 8 the files open in multi-process mode, where a read reloads values that
	 * another process may have written; on older levels they open in private mode.
	 */
	private static final int MODE = Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, MODE);
	}

	/**
	 * With nothing stored, the default is computed on each call from the external storage root;
	 * for example, a root of /storage/emulated/0 gives /storage/emulated/0/ZenveRex.
	 */
	public static String getWorkPath(Context context) {
		return prefs(context, "Config_Extend").getString("work_path",
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZenveRex");
	}

	public static void setWorkPath(Context context, String path) {
		prefs(context, "Config_Extend").edit().putString("work_path", path).commit();
	}

	public static void savePath(Context context, String path) {
		setWorkPath(context, path);
	}

	public static String getPaths(Context context) {
		return getWorkPath(context);
	}

	public static String getRootPath(Context context) {
		return getWorkPath(context);
	}

	/**
	 * This is only a path under the current work folder; nothing here creates the folder.
	 */
	public static String getTempPath(Context context) {
		return getWorkPath(context) + File.separator + "temp";
	}

	/** Handle prompt of a game as "millis,imageUrl", or "" when none was stored. */
	public static String getHandlePromptCache(Context context, String gameId) {
		// A game id with nothing stored yields the empty string, never null.
		return prefs(context, "HandlePrompt").getString(gameId, "");
	}

	public static void saveHandlePromptCache(Context context, String gameId, String value) {
		prefs(context, "HandlePrompt").edit().putString(gameId, value).commit();
	}

	public static String getPromptCache(Context context, String gameId) { return getHandlePromptCache(context, gameId); }
	public static String getCloudMark(Context context, String gameId) { return getHandlePromptCache(context, gameId); }
	public static String getGameImageData(Context context, String gameId) { return getHandlePromptCache(context, gameId); }
	public static void savePromptCache(Context context, String gameId, String value) { saveHandlePromptCache(context, gameId, value); }
	public static void putCloudMark(Context context, String gameId, String value) { saveHandlePromptCache(context, gameId, value); }

	/** Whether the game has its PSP setting from the cloud ("CloudConfiguration", key = game id). */
	public static boolean hasCloudMark(Context context, String gameId) {
		// A game id never set reads as false, and setCloudMark is the only method here that writes
		// this file.
		return prefs(context, "CloudConfiguration").getBoolean(gameId, false);
	}

	public static boolean hasPspSetting(Context context, String gameId) {
		return hasCloudMark(context, gameId);
	}

	public static void setCloudMark(Context context, String gameId, boolean mark) {
		prefs(context, "CloudConfiguration").edit().putBoolean(gameId, mark).commit();
	}
}
