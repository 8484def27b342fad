/*
 * Shared setup for the download tests. One GameServers runs for the whole class, used as the
 * proxy, and each test gets a new work folder set as the app's work path with free space reported
 * for the files directory. DownloadService is created only when a test asks for it and is
 * destroyed after that test. The helpers poll the main looper until a condition holds, read and
 * insert provider rows, and fetch a store game through InfoSource.
 */
package com.zenverex.vr.providers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.providers.downloads.DownloadService;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

import standin.GameServers;

/** What the download tests share: the servers' stand-in, a work folder with room, DownloadService. */
@RunWith(RobolectricTestRunner.class)
public abstract class DownloadTestBase {
    /**
     * Static, so it is started once per class in startServers and shared by every test in the
     * class.
     */
    private static GameServers servers;
    protected Application app;
    protected File work;
    private ServiceController<DownloadService> service;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = GameServers.start(0).useAsProxy();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void setUpDownloads() throws Exception {
        app = RuntimeEnvironment.getApplication();
        work = new File(app.getFilesDir(), "ZenveRex");
        // Asserting mkdirs means the work folder must not exist yet when the test starts.
        assertTrue(work.mkdirs());
        WorkPathStore.setWorkPath(app, work.getPath());
        // With ShadowStatFs's 4096-byte block: 2,097,152 blocks × 4096 bytes.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 21, 1 << 21, 1 << 21); // 8 GB free
    }

    @After
    public void stopDownloadService() {
        // Null when the test never called runDownloadService.
        if (service != null) {
            service.destroy();
        }
    }

    /** Lets DownloadService run, as the system does on the provider's startService. */
    protected void runDownloadService() {
        // Created once per test; later calls reuse it. Only create() runs, with no start command.
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class).create();
        }
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms (about 10 s), idling the main looper each round so its posted
        // work runs.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition that never holds fails the test.
        assertTrue("timed out", done.call());
    }

    /** The next started service of that class (the others are skipped). */
    protected Intent nextStarted(Class<?> serviceClass) throws Exception {
        // A one-element array, so the lambda can store the match.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started-service queue; services of other classes are taken off and lost.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(serviceClass.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The game as the store's pages get it. */
    protected Game storeGame(String gameId) throws Exception {
        Answer<Appstore_GameInfo> answer = new Answer<Appstore_GameInfo>();
        InfoSource.getInstance(app).getGameInfo(gameId, answer);
        // result waits for the main looper delivery and fails the test if onFailed came instead.
        return answer.result().getGameinfo();
    }

    /** A column of the game's provider row, or null when it has none. */
    protected String row(String gameId, String column) {
        // Reads every download row, not only the caller's own, keeping only the first row for the
        // game.
        Cursor c = app.getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI,
                new String[]{column}, "gameid = ?", new String[]{gameId}, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** A provider row as a download of the game in that state would leave it. */
    protected void insertRow(String gameId, int status, long current, long total, String data) {
        ContentValues v = new ContentValues();
        // The address is built from the game id, for example 9004 gives .../files/9004.zip.
        v.put("uri", "http://down.gamehub.example/files/" + gameId + ".zip");
        v.put("notificationpackage", app.getPackageName());
        v.put("is_public_api", 1);
        v.put("gameid", gameId);
        v.put("gamename", "Game " + gameId);
        v.put("title", gameId + ".zip");
        v.put("icon", "/icon/" + gameId + ".png");
        v.put("emulatortype", "PSP");
        v.put("status", status);
        v.put("current_bytes", current);
        v.put("total_bytes", total);
        v.put("speed", 42);
        v.put("_data", data);
        // The row goes in through the provider's public URI, as an app's insert would.
        app.getContentResolver().insert(Downloads.CONTENT_URI, v);
    }
}
