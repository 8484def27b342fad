/*
 * Builds and caches a URL-encoded client descriptor by joining these values with '|': app version,
 * Android release, language, device model, screen width*height, the fixed tag TV1.0 and the
 * UMENG_CHANNEL metadata value.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.zenverex.d.metadata.AppMetaData;

import java.net.URLEncoder;
import java.util.Locale;

public class ClientParamsUtils {
	public static String clientparams;

	/**
	 * The first successful call fills the static field, and later calls return it unchanged even
	 * if the locale or screen size changes. On an exception, null is returned and the field stays
	 * null, so the next call tries again. URLEncoder turns each '|' into %7C and spaces into '+',
	 * and leaves '*' as is.
	 */
	public static String getClientParams(Context context) {
		// 客户端版本|安卓版本|系统语言|手机型号|分辨率|TV1.0|渠道号

		if (null == clientparams) {
			try {
				clientparams = URLEncoder
						.encode(getLocalVersionName(context)
								+ "|"
								+ android.os.Build.VERSION.RELEASE
								+ "|"
								+ Locale.getDefault().getLanguage()
								+ "|"
								+ android.os.Build.MODEL
								+ "|"
								+ context.getResources().getDisplayMetrics().widthPixels
								+ "*"
								+ context.getResources().getDisplayMetrics().heightPixels
								+ "|" + "TV1.0" + "|"
								+ AppMetaData.getMetaData(context, "UMENG_CHANNEL"),"utf-8");
			} catch (Exception e) {
				return null;
			}
		}

		return clientparams;
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getLocalVersionName(Context context) {
		String versionName = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
