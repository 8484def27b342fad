/*
 * Shows an ongoing notification for each running download, with a progress bar, title, percentage
 * and cached icon. updateNotification walks the given downloads and posts or refreshes a
 * notification for each one at status 192. It cancels the notification for any other in-progress
 * status. map keeps the progress already shown per id, which limits how often a notification is
 * rebuilt. A single Notification built in the constructor, which opens DownloadList, is shared and
 * refilled for every download.
 */
package com.zenverex.vr.providers.downloads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.R;
import com.zenverex.vr.ui.activity.DownloadList;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class handles the updating of the Notification Manager for the cases
 * where there is an ongoing download. Once the download is complete (be it
 * successful or unsuccessful) it is no longer the responsibility of this
 * component to show the download in the notification manager.
 */
class DownloadNotification {
    static final String LOGTAG = "DownloadNotification";
    /**
     * SQL selections: running means status 100 to 199 with visibility null, 0 or 1; completed
     * means status 200 or more with visibility 1.
     */
    static final String WHERE_RUNNING =
            "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";
    static final String WHERE_COMPLETED =
            "status >= '200' AND visibility == '1'";
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last progress percentage posted for each download id; an entry is dropped when its download
     * leaves status 192.
     */
    HashMap<Long, Integer> map = new HashMap<Long, Integer>();
    Bitmap bitmap;
    int progress;
    File file;
    Notification notification;
    NotificationManager nm;
    Context mContext;
    private SystemFacade mSystemFacade;

    DownloadNotification(Context context, SystemFacade systemFacade) {
        mContext = context;
        mSystemFacade = systemFacade;
        nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One Notification instance serves every download, so each post overwrites its ticker and
        // content view before notify is called.
        notification = new Notification();
        Intent noIntent = new Intent(mContext, DownloadList.class);
        noIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                noIntent, 0);
        notification.contentIntent = contentIntent;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
    }

    public void updateNotification(Collection<DownloadInfo> downloads) {
        updateActiveNotification(downloads);
    }

    private void updateActiveNotification(Collection<DownloadInfo> downloads) {

        for (DownloadInfo download : downloads) {
            if (isActiveAndVisible(download)) {
                if (download.mStatus != 192) {
                    map.remove(download.mId);
                    mSystemFacade.cancelNotification(download.mId);
                    continue;
                }
                // A total of 0 counts as 100% and a negative total as 0%; otherwise, for example,
                // 512 of 2048 bytes gives 25.
                if (download.mTotalBytes == 0)
                {
                    progress = 100;
                } else {
                    progress = download.mTotalBytes < 0 ? 0
                            : (int) (download.mCurrentBytes * 100 / download.mTotalBytes);
                }
                // skip the update until progress has grown by at least 2%
                if (map.get(download.mId) != null && ((progress - map.get(download.mId)) < 2)) {
                    continue;
                } else {
                    DebugLog.debug("jdoe", "updateActiveNotification");
                    // Progress is recorded before posting, so after 25 has been shown, 26 is
                    // skipped and 27 rebuilds the view.
                    map.put(download.mId, progress);
                    notification.tickerText = download.mGameName
                            + mContext.getString(R.string.status_begin_download);
                    notification.contentView = new RemoteViews(
                            mContext.getPackageName(),
                            R.layout.status_bar_ongoing_event_progress_bar);
                    notification.contentView.setTextViewText(R.id.title,
                            download.mGameName);
                    notification.contentView.setProgressBar(
                            R.id.progress_bar, 100, progress,
                            download.mTotalBytes == -1);
                    notification.contentView.setTextViewText(R.id.percent,
                            progress + "%");
                    // The icon is only looked up in the image loader's disk cache, never fetched;
                    // a missing or undecodable file falls back to the launcher icon.
                    file = DiskCacheUtils.findInCache("http://img.appstore.example"
                            + download.mIcon, imageLoader.getDiscCache());
                    if (file == null) {
                        notification.contentView.setImageViewResource(
                                R.id.appIcon, R.drawable.ic_launcher);
                    } else {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            notification.contentView.setImageViewBitmap(
                                    R.id.appIcon, bitmap);
                        } else {
                            notification.contentView.setImageViewResource(
                                    R.id.appIcon, R.drawable.ic_launcher);
                        }
                    }
                    if (download.mStatus == 192) {
                        // The download id, cast to int, serves as the notification id.
                        nm.notify((int) download.mId, notification);
                    } else {
                        mSystemFacade.cancelNotification(download.mId);
                    }
                }
            }
        }
    }


    private boolean isActiveAndVisible(DownloadInfo download) {
        // In progress means a status from 100 to 199, and visibility 2 hides the download.
        return 100 <= download.mStatus && download.mStatus < 200 &&
                (download.mVisibility != 2);
    }

    private boolean isCompleteAndVisible(DownloadInfo download) {
        return download.mStatus >= 200 &&
                download.mVisibility == 1;
    }

    /**
     * Returns an empty string when the total is zero or unknown; for example, 300 of 1200 bytes
     * gives "25%".
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;
        StringBuilder sb = new StringBuilder();
        sb.append(progress);
        sb.append('%');
        return sb.toString();
    }
}
