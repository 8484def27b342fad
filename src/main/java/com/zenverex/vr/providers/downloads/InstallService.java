/*
 * Runs each unzip request on one worker thread in arrival order and tells the app operator when it
 * starts, progresses, succeeds or fails. The zip is streamed entry by entry into the target
 * folder, and any entry whose canonical path leaves that folder is rejected. Progress is counted
 * across all entries and reported at each MiB written. Destroying the service sets a stop flag
 * that the next read checks, so an unzip in progress fails soon and is reported as a failure.
 */
package com.zenverex.vr.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.IAppOperator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded game, one request at a time (extras from IAppOperator.startUnZipFile:
 * sourcePath, targetPath, gameId, gameName, fileSize, onZipSize). The row is "unzipping" (198)
 * with the bytes written as its progress; when done the app operator saves the game as one of my
 * games and drops the row and the zip. A failed or stopped unzip leaves the row installable (197).
 */
public class InstallService extends Service {
    private static final String TAG = "InstallService";

    private ExecutorService mExecutor;
    private IAppOperator mAppOperator;
    private volatile boolean mStopped;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread, so two unzips never write at once and queued requests run in order.
        mExecutor = Executors.newSingleThreadExecutor();
        mAppOperator = AppStore.instance(this).appOperator();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            // A null intent has nothing to unzip; START_NOT_STICKY means a killed service is not
            // restarted without one.
            return START_NOT_STICKY;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                install(intent);
                // stopSelf(startId) stops the service only when no later start is outstanding, so
                // queued requests still run.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Set before shutdownNow, so a running unzip fails at its next read instead of finishing;
        // shutdownNow also drops queued requests.
        mStopped = true;
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    void install(Intent intent) {
        String gameId = intent.getStringExtra("gameId");
        long onZipSize = intent.getLongExtra("onZipSize", 0);
        mAppOperator.setInstalling(gameId);
        try {
            unzip(new File(intent.getStringExtra("sourcePath")),
                    new File(intent.getStringExtra("targetPath")), gameId, onZipSize);
        } catch (IOException | IllegalArgumentException e) {
            DebugLog.log(TAG, "unzip of " + gameId + " failed: " + e);
            mAppOperator.setInstall(gameId);
            return;
        }
        mAppOperator.onUnZipFileComplete(gameId, intent.getLongExtra("fileSize", 0));
    }

    private void unzip(File source, File target, String gameId, long onZipSize) throws IOException {
        // The trailing separator keeps a sibling such as target2 from passing the prefix test.
        String root = target.getCanonicalPath() + File.separator;
        long written = 0;
        long reported = 0;
        byte[] buffer = new byte[16 * 1024];
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                // Entries such as ../x resolve outside the target and abort the whole unzip.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(file);
                    continue;
                }
                mkdirs(file.getParentFile());
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = read(zip, buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        // written counts across all entries, so reports come at about every MiB
                        // whatever the individual file sizes.
                        if (written - reported >= 1024 * 1024) {
                            mAppOperator.onUnZipFileChange(gameId, onZipSize, written);
                            reported = written;
                        }
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        // A final report with the full count, since the last chunk rarely lands exactly on a MiB
        // step.
        mAppOperator.onUnZipFileChange(gameId, onZipSize, written);
    }

    private int read(InputStream in, byte[] buffer) throws IOException {
        // Checked before each 16 KiB read, so a stop takes effect within one chunk.
        if (mStopped) {
            throw new IOException("stopped");
        }
        return in.read(buffer);
    }

    private static void mkdirs(File dir) throws IOException {
        // An existing folder is fine; only a failed create is an error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
    }
}
