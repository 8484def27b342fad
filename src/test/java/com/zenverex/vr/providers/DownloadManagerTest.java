package com.zenverex.vr.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.providers.downloads.DownloadService;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.providers.downloads.InstallService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.Callable;

import standin.GameServers;

/** Downloads through DownloadManager, DownloadService and InstallService, files from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static GameServers servers;
    private Application app;
    private DownloadManager manager;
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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        WorkPathStore.setWorkPath(app, new File(app.getFilesDir(), "ZenveRex").getPath());
        manager = new DownloadManager(app, app.getContentResolver(), app.getPackageName());
        manager.setAccessAllDownloads(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private File gameDir(String gameId) {
        return new File(WorkPathStore.getWorkPath(app) + "/Roms/PSP/" + gameId);
    }

    /** As AppOperator enqueues a PSP game: into its folder, under the title "<gameid>.zip". */
    private long enqueue(String gameId, String file, String filelist) {
        File dir = gameDir(gameId);
        assertTrue(dir.mkdirs());
        return manager.enqueue(new DownloadManager.Request(Uri.parse("http://dl.gamehub.example/files/" + file))
                .setGameid(gameId).setGamename("Demo " + gameId).setTitle(gameId + ".zip").setIcon("/i.png")
                .setPackagename("").setEmulatorType("PSP").setDestinationUri(Uri.parse("" + dir.toURI()))
                .setOnZipSize("1100").setFilelist(filelist));
    }

    /** A column of the row as DownloadList reads it, or -1 when the row is gone. */
    private int read(long id, String column) {
        Cursor c = manager.query(new DownloadManager.Query().setFilterByStatus(12).orderBy("_id", 2), false);
        try {
            while (c.moveToNext()) {
                if (c.getLong(c.getColumnIndexOrThrow("_id")) == id) {
                    return c.getInt(c.getColumnIndexOrThrow(column));
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private void runUntil(final long id, final int status) throws Exception {
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class).create();
        }
        waitFor(() -> read(id, "status") == status);
    }

    private Intent nextStarted(Class<?> serviceClass) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(serviceClass.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void downloadedGameIsUnzippedIntoMyGames() throws Exception {
        long id = enqueue("201", "demo-game.zip", ""); // a PSP game of the stand-in store
        runUntil(id, DownloadManager.STATUS_INSTALLING);
        Intent install = nextStarted(InstallService.class);
        assertEquals(new File(gameDir("201"), "201.zip").getPath(), install.getStringExtra("sourcePath"));
        assertTrue(new File(install.getStringExtra("sourcePath")).isFile());

        Robolectric.buildService(InstallService.class, install).create().startCommand(0, 1);
        waitFor(() -> new MyGameDao(app).isMyGame("201"));
        assertEquals("Demo 201", new MyGameDao(app).getMyGame("201").getGamename());
        assertTrue(new File(gameDir("201"), "demo-game/demo.iso").isFile());
        assertEquals(-1, read(id, "status"));
    }

    @Test
    public void pausedDownloadWaitsUntilResumed() throws Exception {
        long id = enqueue("9002", "demo-game.zip", "");
        manager.pauseDownload(id);
        runUntil(id, DownloadManager.STATUS_PAUSED);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.STATUS_PAUSED, read(id, "status"));
        assertFalse(new File(gameDir("9002"), "9002.zip").exists());

        manager.resumeDownload(id);
        runUntil(id, DownloadManager.STATUS_INSTALLING);
        assertTrue(new File(gameDir("9002"), "9002.zip").isFile());
    }

    @Test
    public void missingFileFailsUnlessTheFileListHasIt() throws Exception {
        long failed = enqueue("9003", "missing.zip", "");
        long mirrored = enqueue("9004", "missing.zip", "http://mirror.gamehub.example/files/demo-game.zip");
        runUntil(failed, DownloadManager.STATUS_FAILED);
        assertEquals(404, read(failed, "reason"));
        runUntil(mirrored, DownloadManager.STATUS_INSTALLING);

        manager.markRowDeleted(failed);
        assertEquals(-1, read(failed, "status"));
        waitFor(() -> { // DownloadService drops the row itself
            Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(
                    Downloads.ALL_DOWNLOADS_CONTENT_URI, failed), null, null, null, null);
            try {
                return c.getCount() == 0;
            } finally {
                c.close();
            }
        });
    }
}
