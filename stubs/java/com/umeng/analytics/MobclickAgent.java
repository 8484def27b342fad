/*
 * Stand-in for the analytics SDK the app calls (not served in this form).
 * It records nothing and has no online configuration: only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** No online configuration is kept here: every key answers the empty string. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
