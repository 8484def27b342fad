/*
 * Drives the launcher activity Entry with GameServers started and used as the proxy for each test.
 * The first run must set the work path, send one shortcut, restore a backed-up game list, register
 * an account and store the base info, whose guide list sets the pages shown. Pressing through the
 * guide starts MainActivity. An empty answer to the base info request still leads home, and a
 * later run keeps the same setup.
 */
package com.zenverex.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenverex.vr.dao.DBHelper;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import standin.GameServers;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private GameServers servers;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        servers = GameServers.start(0).useAsProxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Counts every INSTALL_SHORTCUT broadcast the app has sent so far, so a later run can be shown
     * to add none.
     */
    private int shortcuts() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            count += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Presses any key once per guide page: the last press leaves for the home screen. */
    private Intent throughGuide(Entry entry) throws InterruptedException {
        // One ENTER per adapter page: with two pages, two presses, and the second one leaves the
        // guide.
        for (int page = 0; page < entry.viewpager.getAdapter().getCount(); page++) {
            AppStart.act(entry, "ENTER");
        }
        // settle returns the intent of the activity Entry starts, or null if it starts none.
        return AppStart.settle(entry);
    }

    @Test
    public void firstRunPreparesTheAppAndShowsTheGuideList() throws Exception {
        // a game list that an earlier install backed up
        File backup = new File(Environment.getExternalStorageDirectory(), "GameHub/dbback/gameinfo_tv.db");
        backup.getParentFile().mkdirs();
        SQLiteDatabase saved = SQLiteDatabase.openOrCreateDatabase(backup, null);
        // The backup gets the schema from the app's own DBHelper, so the mygame table matches what
        // the restore reads.
        new DBHelper(app).onCreate(saved);
        saved.execSQL("insert into mygame(gameid, gamename, emulatorType) values (?, ?, ?)", new Object[]{"101", "King of Fighters 97", "ARCADE"});
        saved.close();

        Entry entry = (Entry) AppStart.open(AppStart.launcher());
        // Null means Entry stays on its guide and starts no other activity without a key press.
        assertNull(AppStart.settle(entry));

        assertTrue(app.getSharedPreferences("Config_Extend", 0).contains("work_path"));
        // Exactly one shortcut is sent on the first run.
        assertEquals(1, shortcuts());
        // Game 101 is known only because it was restored from the backup written above.
        assertEquals("King of Fighters 97", new MyGameDao(app).getMyGame("101").getGamename());
        AccountData account = new AccountData(app);
        assertTrue(account.isRegist());
        assertTrue(account.getTicket().length() > 0);
        assertTrue(app.getSharedPreferences("SharedPreferences", 0).getString("baseinfo", "").contains("/guide/2.png"));
        // the guide pages are the base info's guide list (two in the store stand-in)
        assertEquals(2, entry.viewpager.getAdapter().getCount());
        assertTrue(entry.nextPager.getText().toString().endsWith("(1/2)"));

        Intent home = throughGuide(entry);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, ((BaseInfo) home.getSerializableExtra("baseinfo")).getGuide().size());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anEmptyAnswerToTheBaseInfoStillLeadsHome() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // Status 200 with length -1 sends no body, so every answer is empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Points the proxy port at the empty server, so the base info request gets the empty
        // answer.
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        try {
            // No key is pressed here, so Entry starts MainActivity without showing any guide
            // pages.
            Intent home = AppStart.settle(AppStart.open(AppStart.launcher()));
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void laterRunKeepsTheSetupAndHandsOnToMainActivity() throws Exception {
        Entry first = (Entry) AppStart.open(AppStart.launcher());
        AppStart.settle(first);
        throughGuide(first);
        long uid = new AccountData(app).getUID();

        Entry later = (Entry) AppStart.open(AppStart.launcher());
        assertNull(AppStart.settle(later));
        Intent home = throughGuide(later);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Still one: the later run sends no second shortcut.
        assertEquals(1, shortcuts());
        assertEquals(uid, new AccountData(app).getUID());
    }
}
