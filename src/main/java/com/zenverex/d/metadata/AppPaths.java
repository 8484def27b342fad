package com.zenverex.d.metadata;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Fixed locations on external storage, and the mobile-download permission. */
public class AppPaths {
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String sdcardPath = externalStoragePath;
	private static final String APP_DIR = externalStoragePath + File.separator + "ZenveRex";
	/** Game backup folder, relative to a ZenveRex work folder. */
	public static final String dirName = File.separator + "dbback";
	public static final String GAME_BACKUP_DIR = dirName;
	public static final String ICON_CACHE_DIR = APP_DIR + File.separator + "Cache" + File.separator + "Icon" + File.separator;
	public static final String DOWNLOAD_DIR = APP_DIR + File.separator + "Download" + File.separator;
	public static final String apkDir = APP_DIR + File.separator + "Apk";
	/** Where the account preferences are backed up, and the backup file itself. */
	public static final String configDir = APP_DIR + File.separator + "Config";
	public static final String CONFIG_FILE_PATH = configDir + File.separator + "Config_Account.xml";

	/** Whether downloads may run over a mobile network ("Config_Setting" / "mobile_download"). */
	public static boolean isMobileDownloadAllowed(Context context) {
		return context.getSharedPreferences("Config_Setting", Context.MODE_PRIVATE).getBoolean("mobile_download", false);
	}

	public static boolean isNetworkAllowed(Context context) {
		return isMobileDownloadAllowed(context);
	}
}
