/*
 * Backs SystemFacade with the real clock, the connectivity service, broadcasts, plain thread
 * starts and the notification manager.
 */
package com.zenverex.vr.providers.downloads;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RealSystemFacade implements SystemFacade {
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public RealSystemFacade(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public int getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns -1 when there is no connectivity service, no active network, or the network is
        // not connected.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    @Override
    public void startThread(Thread thread) {
        // Starts the thread at once; DownloadService's update pass begins here.
        thread.start();
    }

    @Override
    public void cancelNotification(long id) {
        // Notification ids are row ids cast to int, which lets DownloadService cancel a
        // notification by row id.
        mNotificationManager.cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
        mNotificationManager.cancelAll();
    }
}
