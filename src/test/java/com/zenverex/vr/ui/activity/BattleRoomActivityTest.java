/*
 * Drives the battle-room screen under Robolectric against a game server and a login server that
 * are started before each test and stopped after it. Setup stores an account and a game record for
 * id 201 whose directory holds an empty disc image. Each test opens the room list for that game,
 * walks the view tree for a room's enter button and clicks it. It then waits for the room popup to
 * show a measured lag before pressing enter. One test follows a successful join into the launch
 * intent and the later logout; the other fills a room first and expects a refusal.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.emu.psp.Main;
import com.zenverex.ping.ServiceClient;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.BattleRoom;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.account.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.GameServers;
import standin.LoginServer;

/** PSP battle rooms: the rooms of a game, a room's players, ping and login, then PSP online. */
@RunWith(RobolectricTestRunner.class)
public class BattleRoomActivityTest {
    /**
     * Robolectric's application for this test; setup writes the account, the game row and the
     * preferences through it, so the screen reads the same data.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServers servers;
    private LoginServer login;
    private File image;

    @Before
    public void start() throws Exception {
        // Port 0 leaves the port to the server; the login port it actually takes is read back
        // through port() for the system property, the launch check and countLogins.
        servers = GameServers.start(0).useAsProxy();
        login = LoginServer.start(0);
        // Cleared again in stop, so a later test never sees this run's port.
        System.setProperty("standin.login.port", String.valueOf(login.port()));
        AccountData user = new AccountData(app);
        user.setUID(10000);
        user.setTicket("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        // The image is created empty; the game record names only its directory and a different
        // file name, yet the launch intent must carry this file's path.
        image = new File(app.getFilesDir(), "psp/mhp2g_A.iso");
        image.getParentFile().mkdirs();
        image.createNewFile();
        MyGame game = new MyGame();
        game.setGameid("201");
        game.setGamename("Monster Hunter Portable 2nd G");
        game.setEmulatorType("PSP");
        game.setFilePath(image.getParent());
        game.setFileName("201.zip");
        new MyGameDao(app).saveMyGame(game);
    }

    @After
    public void stop() throws Exception {
        // JUnit runs this even when a test fails, so both servers are stopped and the property is
        // removed every time.
        servers.stop();
        login.stop();
        System.clearProperty("standin.login.port");
    }

    /**
     * Polls the condition every 10 ms for up to 10 seconds, idling the main looper on each round
     * so work posted from background threads reaches the UI. If the condition is already true on
     * the first call, it returns at once without idling.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The room list as the fight list's start screen opens it, and the popup of the room chosen. */
    private View enterRoom(ActivityController<BattleRoomActivity> screen, final String roomid) throws Exception {
        // A one-slot array lets the lambda hand the found view back, since a lambda can only
        // capture effectively final locals.
        final View[] enter = new View[1];
        await(() -> (enter[0] = find(screen.get().getWindow().getDecorView(), roomid)) != null);
        assertEquals("Monster Hunter Portable 2nd G", ((TextView) screen.get().findViewById(R.id.gametype)).getText().toString());
        // The page index reads 1/1, so every room of the game fits on one page and find can see
        // any of them.
        assertEquals("1/1", ((TextView) screen.get().findViewById(R.id.roomlistactivity_pageindex)).getText().toString());
        enter[0].performClick();
        final View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup counts as ready once the lag field holds digits followed by ms, which means
        // the ping has finished.
        await(() -> ((TextView) popup.findViewById(R.id.battle_room_details_lag)).getText().toString().matches("\\d+ms"));
        return popup;
    }

    /**
     * Depth-first search for an enter button whose BattleRoom tag has this room id. The id is
     * compared first, so the cast of the tag only applies to enter buttons. Returns the first
     * match in child order, or null.
     */
    private static View find(View view, String roomid) {
        if (view.getId() == R.id.battle_room_enter && roomid.equals(((BattleRoom) view.getTag()).getRoomid())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), roomid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ActivityController<BattleRoomActivity> open() {
        // setup() takes the activity through create, start and resume; the gameid extra selects
        // the game stored in start.
        return Robolectric.buildActivity(BattleRoomActivity.class,
                new Intent(app, BattleRoomActivity.class).putExtra("gameid", "201")).setup();
    }

    @Test
    public void aPlayerJoinsARoomAndPlaysPspOnline() throws Exception {
        ActivityController<BattleRoomActivity> screen = open();
        View popup = enterRoom(screen, "2");
        assertEquals("Room 2", ((TextView) popup.findViewById(R.id.battle_room_details_name)).getText().toString());
        popup.findViewById(R.id.battle_room_details_enter).performClick();
        final Intent[] run = new Intent[1];
        // Stores each polled intent in run[0]; once it is non-null, that is the first activity the
        // join started.
        await(() -> (run[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Main.class.getName(), run[0].getComponent().getClassName());
        assertEquals(image.getPath(), run[0].getData().toString());
        assertEquals("127.0.0.1", run[0].getStringExtra("ServerIP"));
        assertEquals(login.port(), run[0].getIntExtra("ServerPort", 0));
        final SharedPreferences session = app.getSharedPreferences("logininfo", 0);
        assertNotNull(run[0].getStringExtra("session"));
        // The session handed to the game must be the one saved under loginfosession in the
        // logininfo preferences; the later logout check depends on that saved value.
        assertEquals(run[0].getStringExtra("session"), session.getString("loginfosession", null));

        // Back from the game: the old session is logged out and forgotten.
        screen.pause().resume();
        await(() -> session.getString("loginfosession", null) == null);
        // A full ROOM_SIZE of new logins still fits into room 2, so no seat is held by the session
        // that was logged out.
        assertEquals(LoginServer.ROOM_SIZE, countLogins("2"));
    }

    /** Logs in players until one is refused; the number that got in. */
    private int countLogins(String room) {
        int in = 0;
        // Each attempt uses a new name, other0, other1 and so on, and an empty session marks the
        // refusal that ends the count.
        while (ServiceClient.login("127.0.0.1", login.port(), "other" + in, "t", Integer.parseInt(room)).getSession().length() > 0) {
            in++;
        }
        return in;
    }

    @Test
    public void aFullRoomRefusesTheLogin() throws Exception {
        // Filling room 1 before the screen opens means the popup and the enter press both see a
        // full room.
        assertEquals(LoginServer.ROOM_SIZE, countLogins("1"));
        View popup = enterRoom(open(), "1");
        assertEquals("Beginners", ((TextView) popup.findViewById(R.id.battle_room_details_name)).getText().toString());
        ListView players = (ListView) popup.findViewById(R.id.battle_room_details_list);
        assertEquals(4, players.getAdapter().getCount());
        View first = players.getAdapter().getView(0, null, players);
        assertEquals("Player 1:hunter", ((TextView) first.findViewById(R.id.battle_room_list_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.battle_room_list_time)).getText().toString().endsWith("ms"));
        assertEquals("Player 2:waiting for a player", ((TextView) players.getAdapter().getView(1, null, players)
                .findViewById(R.id.battle_room_list_name)).getText().toString());

        popup.findViewById(R.id.battle_room_details_enter).performClick();
        await(() -> "The room is full".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast; no activity is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
