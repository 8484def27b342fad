/*
 * Reads a string from the application's manifest meta-data bundle by key, and uses that lookup to
 * test whether the UMENG_CHANNEL entry is C022.
 */
package com.zenverex.d.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppMetaData {
	
	public static String metaCache = "";

	public static String getMetaData(Context context, String key) {
		String metaKey = null;
		ApplicationInfo appInfo;
		if (context != null && key != null) {
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);

				if (appInfo != null) {
					Bundle metaData = appInfo.metaData;
					if (metaData != null) {
						metaKey = metaData.getString(key);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		// Null when the context or key is null, the package lookup fails, the bundle is missing or
		// the key is absent.
		return metaKey;
	}
	
	public static boolean isC022Channel(Context context) {
		boolean c022 = false;
		
		String channel = getMetaData(context, "UMENG_CHANNEL");
		
		// Called on the literal, so a null channel gives false; matching ignores case.
		if ("C022".equalsIgnoreCase(channel))
			c022 = true;
		
		return c022;
	}
	
}
