/*
 * Stand-in for the update SDK (not served). There is no update server here:
 * update() tells the listener that there is no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            UpdateResponse response = new UpdateResponse();
            response.hasUpdate = false;
            listener.onUpdateReturned(UpdateStatus.No, response);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
