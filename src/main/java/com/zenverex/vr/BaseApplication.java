package com.zenverex.vr;

import android.app.Application;

import com.zenverex.vr.util.CommonUtil;

import java.io.File;

public class BaseApplication extends Application {
	/**
	 * Fixed once at class initialization, so a later change of the card path is not seen; e.g.
	 * /sdcard gives /sdcard/zenverex/imagetemp.
	 */
	public static final String CACHE = CommonUtil.getSdCardPath() + File.separator + AppConfig.APP_DIR_IMAGE;
}
