/*
 * Performs one download attempt on its own thread: it picks the target file, sends the request
 * (resuming when the file on disk matches the stored byte count), and streams the body to disk.
 * While streaming, it writes progress and speed to the row and checks for a pause or removal
 * between progress steps. Every exit, normal or thrown, goes through finish, which turns the
 * status into the row's final state. After a terminal error, finish switches to the next address
 * of the file list.
 */
package com.zenverex.vr.providers.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.zenverex.d.metadata.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download: an HTTP GET of its URI (resumed with a Range header when part of the file is
 * there), written to its file, with progress and speed in the provider. It stops when the row is
 * paused or removed. On success the row becomes 200 and DownloadInfo hands the game on; a failed
 * transfer waits to retry, then moves to the next address of its file list, then fails.
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadManager";

    private final Context mContext;
    private final SystemFacade mSystemFacade;
    private final DownloadInfo mInfo;
    /** Bytes in the file so far. */
    private long mCurrentBytes;

    /** Ends the transfer with a final status. */
    private static class StopRequest extends Exception {
        final int mFinalStatus;

        StopRequest(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }
    }

    public DownloadThread(Context context, SystemFacade systemFacade, DownloadInfo info) {
        mContext = context;
        mSystemFacade = systemFacade;
        mInfo = info;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Any throwable other than StopRequest ends as unknown error (491), which finish treats as
        // an error that moves on to the next address.
        int finalStatus = Downloads.STATUS_UNKNOWN_ERROR;
        File file = null;
        // Starts from the row's count, so a stop before any byte arrives writes back the same
        // count.
        mCurrentBytes = mInfo.mCurrentBytes;
        try {
            file = destination();
            transfer(file);
            finalStatus = Downloads.STATUS_SUCCESS;
        } catch (StopRequest e) {
            DebugLog.log(TAG, "download " + mInfo.mId + " stopped: " + e.getMessage());
            finalStatus = e.mFinalStatus;
        } catch (Throwable t) {
            DebugLog.log(TAG, "download " + mInfo.mId + " failed: " + t);
        } finally {
            finish(finalStatus, file);
            // Cleared only after finish, so DownloadService does not delete the row while its
            // final status is still being written.
            mInfo.mHasActiveThread = false;
        }
    }

    /**
     * The file named in _data when the row has one; else the hint: a file, or a folder that gets
     * the file under the title (or the URI's last segment).
     */
    private File destination() throws StopRequest {
        File file;
        // A path already in _data wins, so a resumed download keeps writing to the same file.
        if (!TextUtils.isEmpty(mInfo.mFilePath)) {
            file = new File(mInfo.mFilePath);
        } else {
            String hint = mInfo.mHint == null ? null : Uri.parse(mInfo.mHint).getPath();
            File dir = hint == null ? new File(mContext.getFilesDir(), "downloads") : new File(hint);
            // A hint path that does not end in '/' and is not an existing folder, e.g.
            // /sdcard/a.zip, is the file itself; /sdcard/games/ or an existing folder gets a name
            // appended.
            if (hint != null && !hint.endsWith("/") && !dir.isDirectory()) {
                file = dir;
            } else {
                String name = !TextUtils.isEmpty(mInfo.mTitle) ? mInfo.mTitle
                        : Uri.parse(mInfo.mUri).getLastPathSegment();
                // Falls back to the row id when neither the title nor the URI path gives a name.
                if (TextUtils.isEmpty(name)) {
                    name = String.valueOf(mInfo.mId);
                }
                file = new File(dir, name);
            }
        }
        File parent = file.getParentFile();
        // Missing parent folders are created; if that fails, the download ends as device-not-found
        // (499).
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new StopRequest(Downloads.STATUS_DEVICE_NOT_FOUND_ERROR, "no folder " + parent);
        }
        return file;
    }

    private void transfer(File file) throws StopRequest {
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mInfo.mUri).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("User-Agent",
                    mInfo.mUserAgent != null ? mInfo.mUserAgent : Constants.DEFAULT_USER_AGENT);
            for (Pair<String, String> header : mInfo.getHeaders()) {
                conn.addRequestProperty(header.first, header.second);
            }
            // Resumes only when the file length equals the stored count, e.g. 5000 stored and a
            // 5000-byte file send Range bytes=5000-; any mismatch starts from zero.
            long have = mInfo.mCurrentBytes > 0 && file.length() == mInfo.mCurrentBytes ? mInfo.mCurrentBytes : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
                if (mInfo.mETag != null) {
                    // If-Match makes the server refuse the range when the resource changed; that
                    // answer is a 4xx and ends the download with its own code.
                    conn.setRequestProperty("If-Match", mInfo.mETag);
                }
            }
            int code = conn.getResponseCode();
            // A full 200 answer restarts the file even when a range was asked for, since have=0
            // makes the stream truncate rather than append.
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || have == 0) {
                throw new StopRequest(code >= 500 ? retryOrFail(code)
                        : Downloads.isStatusError(code) ? code : Downloads.STATUS_UNHANDLED_HTTP_CODE,
                        "HTTP " + code + " for " + mInfo.mUri);
            }
            long length = conn.getContentLength();
            ContentValues values = new ContentValues();
            values.put(Downloads._DATA, file.getAbsolutePath());
            // The total is the resume offset plus the body length, e.g. 5000 + 3000 = 8000, or -1
            // when the server sends no length.
            values.put(Downloads.COLUMN_TOTAL_BYTES, length < 0 ? -1 : have + length);
            values.put(Downloads.COLUMN_ETAG, conn.getHeaderField("ETag"));
            values.put(Downloads.COLUMN_MIME_TYPE, conn.getContentType());
            values.put(Downloads.COLUMN_CURRENT_BYTES, have);
            // Written before the body, so the row records the file path and ETag needed to resume
            // after an interruption.
            update(values);
            mInfo.mTotalBytes = length < 0 ? -1 : have + length;
            mInfo.mFilePath = file.getAbsolutePath();

            InputStream in = conn.getInputStream();
            try {
                out = new FileOutputStream(file, have > 0);
            } catch (IOException e) {
                // A file that cannot be opened is a file error (492), which is not retried.
                throw new StopRequest(Downloads.STATUS_FILE_ERROR, e.toString());
            }
            mCurrentBytes = have;
            long lastBytes = have;
            long lastTime = mSystemFacade.currentTimeMillis();
            byte[] buffer = new byte[8192];
            for (int n; (n = readChunk(in, buffer)) > 0; ) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    // A write failure counts as insufficient space when the folder has less usable
                    // space than the chunk, and as a file error otherwise.
                    throw new StopRequest(file.getParentFile().getUsableSpace() < n
                            ? Downloads.STATUS_INSUFFICIENT_SPACE_ERROR : Downloads.STATUS_FILE_ERROR, e.toString());
                }
                mCurrentBytes += n;
                long current = mCurrentBytes;
                long now = mSystemFacade.currentTimeMillis();
                // Progress is written only after both a byte step and a time step have passed;
                // this bounds provider writes and sets how often the pause check below runs.
                if (current - lastBytes >= Constants.MIN_PROGRESS_STEP && now - lastTime >= Constants.MIN_PROGRESS_TIME) {
                    ContentValues progress = new ContentValues();
                    progress.put(Downloads.COLUMN_CURRENT_BYTES, current);
                    // Speed is in KB/s, e.g. 2,048,000 bytes over 1000 ms gives
                    // 2,048,000*1000/1024/1000 = 2000.
                    progress.put(Downloads.COLUMN_SPEED, (current - lastBytes) * 1000 / 1024 / (now - lastTime));
                    update(progress);
                    lastBytes = current;
                    lastTime = now;
                    checkPausedOrCanceled();
                }
            }
            // A body shorter or longer than the announced total is a data error, retried while
            // retries remain.
            if (mInfo.mTotalBytes >= 0 && mCurrentBytes != mInfo.mTotalBytes) {
                throw new StopRequest(retryOrFail(Downloads.STATUS_HTTP_DATA_ERROR),
                        "got " + mCurrentBytes + " of " + mInfo.mTotalBytes + " bytes");
            }
            mInfo.mCurrentBytes = mCurrentBytes;
            // The total is set to the bytes received, so a download of unknown length ends with
            // its real size.
            mInfo.mTotalBytes = mCurrentBytes;
            // A final check, so a pause or removal during the last chunk wins over success.
            checkPausedOrCanceled();
        } catch (IOException e) {
            // Connection, status or stream failures all become a data error, retried while retries
            // remain.
            throw new StopRequest(retryOrFail(Downloads.STATUS_HTTP_DATA_ERROR), e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private int readChunk(InputStream in, byte[] buffer) throws StopRequest {
        try {
            // Returns -1 at end of stream, which ends the copy loop.
            return in.read(buffer);
        } catch (IOException e) {
            throw new StopRequest(retryOrFail(Downloads.STATUS_HTTP_DATA_ERROR), e.toString());
        }
    }

    /** Waits to retry while retries are left, else fails with the given status. */
    private int retryOrFail(int status) {
        // mNumFailed comes from the row, and finish raises it by one for each wait, so after
        // MAX_RETRIES waits the given status is kept.
        return mInfo.mNumFailed < Constants.MAX_RETRIES ? Downloads.STATUS_WAITING_TO_RETRY : status;
    }

    /** Stops on a pause (control 1) or when the row was removed or marked deleted. */
    private void checkPausedOrCanceled() throws StopRequest {
        Cursor cursor = mContext.getContentResolver().query(mInfo.getAllDownloadsUri(),
                new String[]{Downloads.COLUMN_CONTROL, Downloads.COLUMN_DELETED}, null, null, null);
        try {
            // Indices follow the projection (0 is control, 1 is deleted); a null cursor or a
            // missing row counts as removed.
            if (cursor == null || !cursor.moveToFirst() || cursor.getInt(1) == 1) {
                throw new StopRequest(Downloads.STATUS_CANCELED, "download removed");
            }
            if (cursor.getInt(0) == Downloads.CONTROL_PAUSED) {
                throw new StopRequest(Downloads.STATUS_PAUSED_BY_APP, "download paused");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void update(ContentValues values) {
        mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
    }

    /**
     * Writes the final status. A failure with addresses left in the file list starts over from
     * the next one; a cancel drops the file; a success hands the game on.
     */
    private void finish(int status, File file) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
        values.put(Downloads.COLUMN_SPEED, 0);
        // A cancel skips the status write; both the file and the row go.
        if (status == Downloads.STATUS_CANCELED) {
            if (file != null) {
                file.delete();
            }
            // a row marked deleted goes now; a removed one is gone already
            mContext.getContentResolver().delete(mInfo.getAllDownloadsUri(), null, null);
            return;
        }
        // mChangeurlnum indexes the next unused address, e.g. with three addresses and none used,
        // next is element 0 and the count becomes 1; past the end, next is empty.
        String next = mInfo.mUrlarray != null && mInfo.mChangeurlnum < mInfo.mUrlarray.length
                ? mInfo.mUrlarray[mInfo.mChangeurlnum].trim() : "";
        // Only terminal errors move on; a wait to retry (194) stays on the same address until its
        // retries are spent.
        if (Downloads.isStatusError(status) && next.length() > 0) {
            values.put(Downloads.COLUMN_URI, next);
            values.put(Downloads.COLUMN_CHANGE_URL_NUM, mInfo.mChangeurlnum + 1);
            // Bytes and failures are reset so the new address starts from zero with a fresh retry
            // budget, and the pending status lets DownloadService start it again.
            values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
            values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 0);
            status = Downloads.STATUS_PENDING;
        } else {
            values.put(Downloads.COLUMN_CURRENT_BYTES, mCurrentBytes);
            if (status == Downloads.STATUS_WAITING_TO_RETRY) {
                values.put(Downloads.COLUMN_FAILED_CONNECTIONS, mInfo.mNumFailed + 1);
            } else if (status == Downloads.STATUS_SUCCESS) {
                values.put(Downloads.COLUMN_TOTAL_BYTES, mInfo.mTotalBytes);
            }
        }
        values.put(Downloads.COLUMN_STATUS, status);
        update(values);
        // Set in memory too, so the info matches the row before the next provider pass reads it.
        mInfo.mStatus = status;
        if (status == Downloads.STATUS_SUCCESS) {
            mInfo.sendIntentIfRequested();
        }
    }
}
