/*
 * Runs the network fight end to end under Robolectric. Before each test a local FightServers
 * instance takes a free port, passed to the SDK through the standin.wlan.port system property, a
 * GameServers instance is set up as proxy, and WlanGameSDK is initialised for account 1001 and
 * game 101 with a callback that records events in order. Tests move through the screens by
 * catching each started activity in next and building it, while await pumps the main looper so
 * work posted to the UI thread runs as the test waits.
 */
package com.CG.WlanGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CG.WlanGame.Activity.GameHallActivity;
import com.CG.WlanGame.Activity.RoomActivity;
import com.CG.WlanGame.business.BusinessCenter;
import com.CG.WlanGame.common.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.FightServers;
import standin.GameServers;

/** The network fight through its screens, against standin.FightServers and standin.GameServers. */
@RunWith(RobolectricTestRunner.class)
public class WlanFightTest {

    private FightServers fight;
    private GameServers web;
    private WlanGameSDK sdk;
    /**
     * Copy-on-write, so the test can read it while callbacks append from other threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private WlanGameCallBack callBack;

    @Before
    public void start() throws Exception {
        fight = FightServers.start(0);
        System.setProperty("standin.wlan.port", String.valueOf(fight.port()));
        web = GameServers.start(0).useAsProxy();
        // as WlanGameActivity, the screen that starts the fight, gives itself
        sdk = WlanGameSDK.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        sdk.GameInit("1001", "ticket", 101, "1.2.4", callBack = new WlanGameCallBack() {
            // Answers the load request at once with ScenseLoadOK, which lets the flow go on to
            // onGameStart with no scene to load.
            public void onBeginLoadScense(int seat) { events.add("load" + seat); sdk.ScenseLoadOK(); }
            public void onGameStart(int gameId, int roomId, String playNo, String ticket) { events.add("start" + gameId); }
            public void onDisconnect() { events.add("disconnect"); }
            public void onPackFail() { events.add("packfail"); }
            public void onRecvListFull() { events.add("full"); }
            public void onSDKExit() { events.add("exit"); }
        });
    }

    @After
    public void stop() {
        sdk.UnloadWlanGameSDK();
        fight.stop();
        web.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms and fails with timed out after 20 seconds; each pass first idles the
        // main looper so posted work can change what done checks.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * getNextStartedActivity takes each intent off the queue, so activities of other classes
     * started meanwhile are dropped; the activity is built from the caught intent so its extras
     * reach it.
     */
    private static <T extends Activity> T next(final Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null && intent[0].getComponent().getClassName().equals(type.getName());
            }
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * Enters the hall and waits until its layout_load view is GONE, taken here as the end of login
     * and loading.
     */
    private GameHallActivity hall() throws Exception {
        sdk.enterHall();
        final GameHallActivity hall = next(GameHallActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() { return hall.findViewById(com.CG.WlanGame.R.id.layout_load).getVisibility() == View.GONE; }
        });
        return hall;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Creates a room, presses ready in it and waits for onGameStart with game id 101, which comes
     * after onBeginLoadScense has answered.
     */
    private void startGame() throws Exception {
        hall().findViewById(com.CG.WlanGame.R.id.gamehall_create_roomid).performClick();
        next(RoomActivity.class).findViewById(com.CG.WlanGame.R.id.readyButton1).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return events.contains("start101"); }
        });
    }

    @Test
    public void loginReachesTheHall() throws Exception {
        hall();
        BusinessCenter center = Common.getBusinessCenter();
        // Game name, account and two seats as the server reports them after login.
        assertEquals("Arcade fight 101", center.getGameName());
        assertEquals(1001, center.getAccountID());
        assertEquals(2, center.getSeats());
    }

    @Test
    public void aRefusedLoginSaysSo() throws Exception {
        sdk.GameInit("1001", "", 101, "1.2.4", callBack); // the servers refuse an empty ticket
        sdk.enterHall();
        // The hall still opens; the refusal shows only as the login-failed toast, matched against
        // the app's string.
        next(GameHallActivity.class);
        final String loginFailed = RuntimeEnvironment.getApplication().getString(com.CG.WlanGame.R.string.wg_string_loginfail);
        await(new Callable<Boolean>() {
            public Boolean call() { return loginFailed.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    @Test
    public void createsAndEntersRooms() throws Exception {
        GameHallActivity hall = hall();
        hall.findViewById(com.CG.WlanGame.R.id.gamehall_create_roomid).performClick();
        RoomActivity created = next(RoomActivity.class);
        // The creator takes seat 0, and its account id 1001 fills the first name slot.
        assertEquals(0, Common.getBusinessCenter().getSeatIndex());
        assertEquals("1001", text(created, com.CG.WlanGame.R.id.RoomNamePlay1));
        // Back to the hall before entering rooms by number.
        created.onReturnRoomButton(null);

        EditText number = (EditText) hall.findViewById(com.CG.WlanGame.R.id.edit_roomid);
        // 999 is not a room the server holds, so the answer is the no-such-room toast.
        number.setText("999");
        hall.findViewById(com.CG.WlanGame.R.id.gamehall_enter_room).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return "There is no such room".equals(ShadowToast.getTextOfLatestToast()); }
        });

        // openRoom names a room held open by the server with its own player in seat 0, so this
        // client joins at seat 1 and shows as the second name.
        number.setText(String.valueOf(fight.openRoom()));
        hall.findViewById(com.CG.WlanGame.R.id.gamehall_enter_room).performClick();
        RoomActivity entered = next(RoomActivity.class);
        assertEquals(fight.openRoom(), Common.getBusinessCenter().getRoomID());
        assertEquals(1, Common.getBusinessCenter().getSeatIndex());
        assertEquals("standin", text(entered, com.CG.WlanGame.R.id.RoomNamePlay1));
        assertEquals("1001", text(entered, com.CG.WlanGame.R.id.RoomNamePlay2));
    }

    @Test
    public void readyAndStartReachOnGameStart() throws Exception {
        startGame();
        // onBeginLoadScense comes first, with seat 0 as the room's creator.
        assertEquals("load0", events.get(0));
        assertTrue(Common.getBusinessCenter().getGameState());
    }

    @Test
    public void gameDataComesBackThroughTheProxy() throws Exception {
        startGame();
        byte[] sent = "P1 punches".getBytes("UTF-8");
        // The sent bytes come back through the proxy and are read with a 5000 ms wait; the count
        // read must equal the count sent.
        assertTrue(sdk.sendGameData2(sent, sent.length));
        byte[] read = new byte[500];
        int n = sdk.ReadGameData(read, read.length, 5000);
        assertEquals(sent.length, n);
        assertArrayEquals(sent, java.util.Arrays.copyOf(read, n));
    }

    @Test
    public void aSilentServerEndsInOnDisconnect() throws Exception {
        startGame();
        // Moves the main looper clock on 61 seconds with no traffic from the server, which the SDK
        // is expected to treat as a lost connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(new Callable<Boolean>() {
            public Boolean call() { return events.contains("disconnect"); }
        });
        // Once disconnected, a read returns -1 instead of data.
        assertEquals(-1, sdk.ReadGameData(new byte[500], 500, 10));
    }
}
