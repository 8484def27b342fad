package com.zenverex.vr.providers.downloads;

import android.content.Intent;

/** What the downloads ask of the system, behind one interface. */
public interface SystemFacade {
    long currentTimeMillis();

    /** The ConnectivityManager type of the active network, or -1 when there is none. */
    int getActiveNetworkType();

    void sendBroadcast(Intent intent);

    void startThread(Thread thread);

    void cancelNotification(long id);

    void cancelAllNotifications();
}
