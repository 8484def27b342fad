/*
 * Static toast helpers. The text forms always show a short toast, and the resource forms take a
 * duration or default to short. showMessage and showTip are plain aliases of showToast.
 */
package com.zenverex.d.metadata;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user, as toasts. */
public class DownloadPathPreferences {

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration goes to Toast unchanged, so it should be LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, int resId) { showToast(context, resId, Toast.LENGTH_SHORT); }
	public static void showMessage(Context context, CharSequence text) { showToast(context, text); }
	public static void showMessage(Context context, int resId) { showToast(context, resId); }
	public static void showTip(Context context, CharSequence text) { showToast(context, text); }
	public static void showTip(Context context, int resId) { showToast(context, resId); }
}
