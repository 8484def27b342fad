/*
 * Mirrors the provider's download rows in a map of DownloadInfo keyed by row id and rescans them
 * on one background thread whenever a content change, a start command, creation or a timed wake-up
 * asks for it. Requests only set a flag under the service lock, and the single running
 * UpdateThread loops while that flag is set, so a burst of changes folds into a few passes. When
 * the flag stays clear, the thread exits and either schedules a wake-up for the soonest retry or
 * stops the service.
 */
package com.zenverex.vr.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a DownloadInfo for each row of the provider and, whenever the rows change, starts the
 * downloads that are ready (DownloadInfo.startIfReady), deletes rows marked deleted with their
 * files, and updates the notifications. It stops itself when nothing is pending or running, and
 * looks again at the next retry time of a download that waits to retry.
 */
public class DownloadService extends Service {
    private SystemFacade mSystemFacade;
    private DownloadNotification mNotifier;
    /**
     * Keyed by _id and read and written only on the UpdateThread, so it needs no lock of its own.
     */
    private final Map<Long, DownloadInfo> mDownloads = new HashMap<Long, DownloadInfo>();
    private Handler mHandler;
    private ContentObserver mObserver;
    private UpdateThread mUpdateThread;
    /**
     * Guarded by the service lock together with mUpdateThread; true means at least one more pass
     * is owed.
     */
    private boolean mPendingUpdate;

    /**
     * Posted on the main looper for the soonest retry; each finished pass and onDestroy remove it
     * first, so at most one is queued.
     */
    private final Runnable mWakeUp = new Runnable() {
        @Override
        public void run() {
            updateFromProvider();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSystemFacade = new RealSystemFacade(this);
        // A main-looper handler, so the observer's callbacks and the delayed wake-up run on the
        // main thread, not on the UpdateThread.
        mHandler = new Handler(Looper.getMainLooper());
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                updateFromProvider();
            }
        };
        // The true flag also reports changes to rows under this URI, so an update to any single
        // download triggers a pass.
        getContentResolver().registerContentObserver(Downloads.ALL_DOWNLOADS_CONTENT_URI, true, mObserver);
        mNotifier = new DownloadNotification(this, mSystemFacade);
        // Notifications left from an earlier process are cleared before the first pass rebuilds
        // them.
        mSystemFacade.cancelAllNotifications();
        updateFromProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        updateFromProvider();
        return result;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        mHandler.removeCallbacks(mWakeUp);
        super.onDestroy();
    }

    /** Asks for one more pass over the provider's rows. */
    private void updateFromProvider() {
        synchronized (this) {
            // The flag is set even when a thread already runs, so that thread does one more pass
            // and a change made during a pass is not missed.
            mPendingUpdate = true;
            if (mUpdateThread == null) {
                mUpdateThread = new UpdateThread();
                mSystemFacade.startThread(mUpdateThread);
            }
        }
    }

    private class UpdateThread extends Thread {
        UpdateThread() {
            super("Download Service");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            boolean keepService = false;
            long wakeUp = Long.MAX_VALUE;
            while (true) {
                // The flag check and the clearing of mUpdateThread happen under the same lock as
                // updateFromProvider, so a request is either seen here or starts a new thread.
                synchronized (DownloadService.this) {
                    if (!mPendingUpdate) {
                        mUpdateThread = null;
                        mHandler.removeCallbacks(mWakeUp);
                        if (wakeUp != Long.MAX_VALUE) {
                            // wakeUp is a delay in ms from the last pass; a pending retry keeps
                            // the service alive until then, and otherwise it stops once nothing
                            // runs.
                            mHandler.postDelayed(mWakeUp, wakeUp);
                        } else if (!keepService) {
                            stopSelf();
                        }
                        return;
                    }
                    mPendingUpdate = false;
                }
                long now = mSystemFacade.currentTimeMillis();
                keepService = false;
                wakeUp = Long.MAX_VALUE;
                // Starts as every known id; ids seen in the cursor are removed, so what remains at
                // the end are rows that no longer exist.
                Set<Long> gone = new HashSet<Long>(mDownloads.keySet());
                Cursor cursor = getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI,
                        null, null, null, null);
                if (cursor == null) {
                    // A null cursor skips the pass with keepService false, so unless another
                    // request arrived, the loop ends and stops the service.
                    continue;
                }
                try {
                    DownloadInfo.Reader reader = new DownloadInfo.Reader(getContentResolver(), cursor);
                    int idColumn = cursor.getColumnIndexOrThrow(Downloads._ID);
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        gone.remove(id);
                        DownloadInfo info = mDownloads.get(id);
                        if (info == null) {
                            info = reader.newDownloadInfo(DownloadService.this, mSystemFacade);
                            mDownloads.put(id, info);
                        } else {
                            reader.updateFromDatabase(info);
                        }
                        // File and row are removed only once no thread writes the row; a running
                        // thread sees the deleted flag itself and cancels.
                        if (info.mDeleted && !info.mHasActiveThread) {
                            if (info.mFilePath != null) {
                                new File(info.mFilePath).delete();
                            }
                            getContentResolver().delete(info.getAllDownloadsUri(), null, null);
                            continue;
                        }
                        info.startIfReady(now);
                        // The service is kept while a thread runs, or while a row is unpaused and
                        // still at 190 to 192 (pending or running); paused or waiting rows alone
                        // do not keep it.
                        if (info.mHasActiveThread || (info.mControl != Downloads.CONTROL_PAUSED
                                && info.mStatus <= Downloads.STATUS_RUNNING)) {
                            keepService = true;
                        }
                        long next = info.nextAction(now);
                        if (info.mStatus == Downloads.STATUS_WAITING_TO_RETRY
                                && info.mControl != Downloads.CONTROL_PAUSED && next >= 0) {
                            // Takes the soonest retry among unpaused waiting rows; Math.max lifts
                            // a due retry (0) to 1 ms so it still counts as scheduled, e.g. next
                            // values 5000 and 0 give 1.
                            wakeUp = Math.min(wakeUp, Math.max(next, 1));
                        }
                    }
                } finally {
                    cursor.close();
                }
                for (Long id : gone) {
                    mDownloads.remove(id);
                    mSystemFacade.cancelNotification(id);
                }
                mNotifier.updateNotification(mDownloads.values());
            }
        }
    }
}
