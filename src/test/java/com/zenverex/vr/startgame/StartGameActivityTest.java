/*
 * Tests StartGameActivity and the screens it opens under Robolectric. It covers placing input
 * devices in the player slots, picking pads and phones from pop-up pickers, capturing keys in
 * SetKeyActivity, and starting arcade, "PSP" and PK games. prepare() seeds the preferences and
 * shadow input devices the screen reads when it opens; this class and StartGameALIActivityTest
 * both build on it and on the static helpers. Started activities are read back one at a time as
 * Intents through next(). Background work is waited for with await(), which keeps draining the
 * main looper. Tests that go online start local game servers and store a logged-in user first.
 */
package com.zenverex.vr.startgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.CG.WlanGame.Activity.GameHallActivity;
import com.zenverex.emu.afba.Main;
import com.zenverex.emu.common.WlanGameActivity;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.gamepad.server.GamepadServer;
import com.zenverex.gamepad.server.NetworkAddressResolver;
import com.zenverex.psp.sharesetting.PSPSharedSetting;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.ui.activity.BattleRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.FightServers;
import standin.GameServers;

/** The start-game screen: pads and phones on the four player slots, key setting, starting, PK. */
@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {
    /** Pads the server's key assignment knows: one by name, one by vendor and product id. */
    static final String BASEINFO = "{\"keyassign\":{\"deviceMappings\":["
            + "{\"name\":\"Gamesir-G3\",\"displayName\":\"Gamesir G3\",\"keyMappingName\":\"g3\"},"
            + "{\"vendorId\":\"045e\",\"productId\":\"028e\",\"displayName\":\"Xbox pad\",\"keyMappingName\":\"xbox\"}],"
            + "\"keyMappings\":[{\"name\":\"g3\",\"keyName\":\"19,20,21,22,100,97,99,96\"},"
            + "{\"name\":\"xbox\",\"keyName\":\"19,20,21,22,96,97,99,100\"}]}}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each screen opens with both pads present and the tip for game
        // 101 already seen.
        prepare(context);
    }

    /** The server's key assignment, the tip seen for game 101, and two pads plugged in. */
    static void prepare(Context context) {
        // Uses the same preferences file and key that InfoSource keeps base info under, so the
        // screen reads this key assignment as the server's.
        context.getSharedPreferences("SharedPreferences", 0).edit().putString("baseinfo", BASEINFO).commit();
        // False for game 101 marks its first-start tip as already shown; game 102 has no entry, so
        // its tip still appears.
        context.getSharedPreferences("startGameTitle", 0).edit().putBoolean("101", false).commit();
        // This pad is matched by name in the key assignment; its vendor and product ids match no
        // entry.
        addPad(5, "Gamesir-G3", "g3-desc", 0x1234, 0x1);
        // Its name matches no entry, but 0x45e and 0x28e match the hex strings "045e" and "028e",
        // so it gets the second mapping.
        addPad(6, "Xbox Wireless", "xbox-desc", 0x45e, 0x28e);
    }

    static void addPad(int id, String name, String descriptor, int vendor, int product) {
        InputManager im = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // The device is marked external, with gamepad and keyboard sources and a non-alphabetic
        // keyboard type; its id is what later key events name.
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(id).setName(name).setDescriptor(descriptor)
                .setExternal(true).setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_KEYBOARD)
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).setVendorId(vendor).setProductId(product).build());
    }

    static MyGame game(String id, String type, String dir, String file) {
        MyGame game = new MyGame();
        game.setGameid(id);
        game.setGamename("Game " + id);
        game.setEmulatorType(type);
        game.setFilePath(dir);
        game.setFileName(file);
        game.setIcon("/icon/" + id + ".png");
        game.setSize("5242880");
        return game;
    }

    static ActivityController<StartGameActivity> open(MyGame game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartGameActivity.class).putExtra("myGame", game);
        // setup() drives create, start and resume, so the slots are filled by the time this
        // returns.
        return Robolectric.buildActivity(StartGameActivity.class, intent).setup();
    }

    /** The list of the picker the screen shows last (row 0 is "none"). */
    static ListView picker() {
        // Reads the application's most recent pop-up window, so it must be called after the click
        // that opens the picker.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popmenu_list);
    }

    static String row(ListView list, int row) {
        // Builds a fresh row view through the adapter, with no view to reuse, and reads its text.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    static Intent next() {
        // Each call removes the intent it returns and gives null when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition first and fails once 10 seconds have passed. Otherwise it runs
        // queued main-looper work and sleeps 10 ms before checking again.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity a, int id) {
        // Searches from the window's decor view, so an id in any view of the activity is found.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private SharedPreferences inputs() {
        return context.getSharedPreferences("input_device", 0);
    }

    @Test
    public void padsTakeSlotsByKeyAssignAndKeepThem() {
        ActivityController<StartGameActivity> screen = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip"));
        StartGameActivity a = screen.get();
        // Slot 1 gets the pad named in the key assignment and slot 2 the pad found by vendor and
        // product ids, each shown under its displayName.
        assertEquals("Gamesir G3", text(a, R.id.player_handle1));
        assertEquals("Xbox pad", text(a, R.id.player_handle2));
        assertTrue(a.findViewById(R.id.start_game_btn_handle_set2).isEnabled());
        // Only two pads exist, so slot 3's set-key button stays disabled.
        assertFalse(a.findViewById(R.id.start_game_btn_handle_set3).isEnabled());
        // Slot 0's first eight keys equal the keyName of the first pad's mapping in BASEINFO.
        assertArrayEquals(new int[] {19, 20, 21, 22, 100, 97, 99, 96}, Arrays.copyOf(EmuKeyUtils.loadOneKeys(context, 0), 8));
        screen.pause();
        // useInputMap joins slot indexes and descriptors with '#': slot 0 holds the first pad's
        // descriptor and slot 1 the second's.
        assertEquals("0#g3-desc#1#xbox-desc", inputs().getString("useInputMap", ""));
    }

    @Test
    public void aPadPluggedInLaterTakesTheNextSlotWithoutHoldingTheScreen() {
        StartGameActivity a = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip")).get();
        // A second pad with the same name as the first but a new descriptor.
        addPad(7, "Gamesir-G3", "g3-second", 0x1234, 0x1);
        long start = System.currentTimeMillis();
        context.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
        // Running the queued work returns within two seconds because the reload is scheduled for
        // later, not run on the spot.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 2000); // the reload waits, the screen does not
        // Advancing the clock two seconds lets the delayed reload run. The duplicate pad lands in
        // slot 3 with "#2" added to its display name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Gamesir G3#2", text(a, R.id.player_handle3));
    }

    @Test
    public void aSavedSlotWinsAndThePickerMovesAPad() {
        // The saved map puts the second pad in slot 0, so the pad matched by name moves to slot 1.
        inputs().edit().putString("useInputMap", "0#xbox-desc").commit();
        StartGameActivity a = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip")).get();
        assertEquals("Xbox pad", text(a, R.id.player_handle1));
        assertEquals("Gamesir G3", text(a, R.id.player_handle2));

        a.findViewById(R.id.player_handle2).performClick();
        // With both pads already placed, the picker offers only the none row.
        assertEquals(1, picker().getAdapter().getCount());
        picker().performItemClick(null, 0, 0);
        assertEquals("None", text(a, R.id.player_handle2));
        assertFalse(a.findViewById(R.id.start_game_btn_handle_set2).isEnabled());
        // Emptying a slot records "none" for that slot in the saved device names.
        assertEquals("none", EmuKeyUtils.loadDeviceNames(context)[1]);

        // the menus asked for their default size
        assertEquals((int) (100 * a.getResources().getDisplayMetrics().density), new PopMenu(a, 0, 0).popupWindow.getWidth());
        new PopMenu_wifi(a, 0, 0);

        a.findViewById(R.id.player_handle4).performClick();
        // The freed pad is offered again, in row 1.
        assertEquals("Gamesir G3", row(picker(), 1));
        picker().performItemClick(null, 1, 1);
        assertEquals("Gamesir G3", text(a, R.id.player_handle4));
        // The saved device names hold the pad's name, not its display name.
        assertEquals("Gamesir-G3", EmuKeyUtils.loadDeviceNames(context)[3]);
    }

    @Test
    public void aPhoneGamepadTakesASlotAndGetsItBack() throws Exception {
        GamepadServer server = GamepadServer.getInstance(new NetworkAddressResolver(context), context);
        server.start2();
        Socket phone = new Socket("127.0.0.1", new NetworkAddressResolver(context).getServerPort());
        // One line with an id and a name separated by a colon, ended by a newline.
        phone.getOutputStream().write("phone1:Nexus 5\n".getBytes("UTF-8"));
        // Waits until the server has read that line and registered phone1, before the screen
        // opens.
        await(() -> server.getClientNames().containsKey("phone1"));

        ActivityController<StartGameActivity> screen = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip"));
        final StartGameActivity a = screen.get();
        a.findViewById(R.id.player_phone2).performClick();
        // The phone picker is filled in the background, so the test waits for its two rows: none
        // and the phone.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && picker().getAdapter().getCount() == 2);
        picker().performItemClick(null, 1, 1);
        assertEquals("Nexus 5", text(a, R.id.player_phone2));
        screen.pause();
        // useWifiHandMap keeps the phone's slot index, 1, together with its name.
        assertEquals("1#Nexus 5", inputs().getString("useWifiHandMap", ""));

        final StartGameActivity again = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip")).get();
        // A new screen puts the saved phone back in slot 2, again not at once.
        await(() -> "Nexus 5".equals(text(again, R.id.player_phone2)));
        phone.close();
        server.stop();
    }

    @Test
    public void setKeyCapturesAPadKeyAndTheSavedMapWinsNextTime() {
        StartGameActivity a = open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip")).get();
        a.findViewById(R.id.start_game_btn_handle_set1).performClick();
        Intent intent = next();
        assertEquals(SetKeyActivity.class.getName(), intent.getComponent().getClassName());
        // The set-key screen receives the slot 1 pad's descriptor.
        assertEquals("g3-desc", intent.getStringExtra("inputDeviceDescriptor"));

        ActivityController<SetKeyActivity> setKey = Robolectric.buildActivity(SetKeyActivity.class, intent).setup();
        SetKeyActivity k = setKey.get();
        assertEquals("Current pad: Gamesir G3", text(k, R.id.handle_set_title_text));
        k.findViewById(R.id.handle_set_btn_a).performClick();
        assertEquals("Press the pad key for A", text(k, R.id.tip));
        // After A is chosen, the next pad key is stored at index 5 of slot 0 and a success toast
        // is shown.
        k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_1));
        assertEquals(KeyEvent.KEYCODE_BUTTON_1, EmuKeyUtils.loadOneKeys(context, 0)[5]);
        assertEquals(context.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        setKey.pause();
        // On pause, keyMap starts with the descriptor and then the keys, with index 5 now 188
        // (KEYCODE_BUTTON_1) in place of the mapping's 97.
        assertTrue(inputs().getString("keyMap", "").startsWith("g3-desc#19,20,21,22,100,188,"));
        assertEquals("0,0,1,0,0,0,0,0,0,0,0,0,0,0", inputs().getString("g3-desc", ""));

        // Overwrites slot 0 with the server default and reopens the screen. The saved keyMap is
        // applied again, so index 5 is BUTTON_1 once more.
        EmuKeyUtils.saveOneKey(context, EmuKeyUtils.getNetDefaultIntArrayKeymap(context, 0), 0);
        open(game("101", "ARCADE", "/sdcard/roms", "kof97.zip"));
        assertEquals(KeyEvent.KEYCODE_BUTTON_1, EmuKeyUtils.loadOneKeys(context, 0)[5]);

        // Restore default on the still-open key screen leaves keyMap as an empty string rather
        // than removing it, and slot 0's index 5 becomes KEYCODE_BUTTON_A.
        k.findViewById(R.id.handle_set_restore_default).performClick();
        assertEquals("", inputs().getString("keyMap", "x"));
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, EmuKeyUtils.loadOneKeys(context, 0)[5]);
    }

    @Test
    public void theFirstStartShowsThePadTipThenTheArcadeGameRuns() throws Exception {
        File rom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kof98.zip");
        rom.createNewFile();
        StartGameActivity a = open(game("102", "ARCADE", rom.getParent(), "kof98.zip")).get();
        a.findViewById(R.id.start_game_btn_begin).performClick();
        // Game 102 has no startGameTitle entry, so the first press shows the tip and starts no
        // activity.
        assertEquals(null, next());
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tip.findViewById(R.id.img) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The pad's A key on the tip starts the arcade Main with the file's path as the intent
        // data.
        tip.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        Intent run = next();
        assertEquals(Main.class.getName(), run.getComponent().getClassName());
        assertEquals(rom.getPath(), run.getData().toString());

        a.findViewById(R.id.start_game_btn_begin).performClick();
        // The tip is not shown a second time, so this press starts the game at once.
        assertEquals(rom.getPath(), next().getData().toString());
    }

    private File pspImage() throws Exception {
        // The image sits in psp/ under the files directory, and the "PSP" games below use that
        // directory as their path.
        File image = new File(context.getFilesDir(), "psp/mhp2g_A.iso");
        image.getParentFile().mkdirs();
        image.createNewFile();
        return image;
    }

    private void login() {
        AccountData user = new AccountData(context);
        // Stores the user that online calls read; uid 10000 shows up again as the UID extra of the
        // fight intent.
        user.setUID(10000);
        user.setTicket("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
    }

    @Test
    public void aPspGameSharesItsSettingsAndStartsWithTheSharedOnes() throws Exception {
        GameServers servers = GameServers.start(0).useAsProxy();
        try {
            login();
            File image = pspImage();
            File dir = image.getParentFile();
            // A per-game ini for game 201 under external storage; its FrameSkip of 3 is the value
            // the shared setting should carry.
            File ini = new File(Environment.getExternalStorageDirectory(), "PSP/SYSTEM/ppsspp201.ini");
            ini.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(ini)) {
                out.write("[Graphics]\nFileName = x\nFrameSkip = 3\n");
            }
            // Marks the tip for 201 as seen, so an ordinary press starts the game directly.
            context.getSharedPreferences("startGameTitle", 0).edit().putBoolean("201", false).commit();
            StartGameActivity a = open(game("201", "PSP", dir.getPath(), "201.zip")).get();
            // A long press shares the ini's settings: the toast says "ok" the first time and
            // "repeat" when the same text is shared again.
            a.findViewById(R.id.start_game_btn_begin).performLongClick();
            await(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
            a.findViewById(R.id.start_game_btn_begin).performLongClick();
            await(() -> "repeat".equals(ShadowToast.getTextOfLatestToast()));

            final StartGameActivity b = open(game("201", "PSP", dir.getPath(), "201.zip")).get();
            // The new screen fetches the shared setting in the background; waiting until
            // pspSettingStr is filled makes the press use it.
            await(() -> !b.pspSettingStr.isEmpty());
            b.findViewById(R.id.start_game_btn_begin).performClick();
            Intent run = next();
            assertEquals(com.zenverex.emu.psp.Main.class.getName(), run.getComponent().getClassName());
            // The run data is the image found in the game's directory, not the zip named in
            // MyGame.
            assertEquals(image.getPath(), run.getData().toString());
            assertEquals("201", run.getStringExtra("GameId"));
            // UseIndividualConfig of 1 and a custom string whose FrameSkip is "3" show that the
            // shared setting reached the emulator.
            assertEquals(1, run.getIntExtra("UseIndividualConfig", 0));
            assertEquals("3", PSPSharedSetting.getObjectFromCustomStr(run.getStringExtra("SharedSettingCustomStr")).getFrameSkip());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void pkGamesGoOnline() throws Exception {
        GameServers servers = GameServers.start(0).useAsProxy();
        try {
            login();
            // Coming from the fight list, pressing begin opens the game's battle rooms instead of
            // running it.
            Intent fromFightList = new Intent(context, StartGameActivity.class).putExtra("comeFrom", "fightGameFragment")
                    .putExtra("myGame", game("201", "PSP", pspImage().getParent(), "201.zip"));
            Robolectric.buildActivity(StartGameActivity.class, fromFightList).setup().get()
                    .findViewById(R.id.start_game_btn_begin).performClick();
            Intent rooms = next();
            assertEquals(BattleRoomActivity.class.getName(), rooms.getComponent().getClassName());
            assertEquals("201", rooms.getStringExtra("gameid"));

            new File(context.getFilesDir(), "kof97.zip").createNewFile();
            MyGame kof = game("101", "ARCADE", context.getFilesDir().getPath(), "kof97.zip");
            // is_pk of 1 makes begin ask how to play, and that dialog's cancel button takes the
            // online route.
            kof.setIs_pk(1);
            open(kof).get().findViewById(R.id.start_game_btn_begin).performClick();
            View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("How do you want to play?", text(ask, R.id.alert_message));
            ask.findViewById(R.id.alert_btn_cancel).performClick();
            final Intent[] fight = new Intent[1];
            // Assigning inside the condition keeps the intent, which is started in the background.
            await(() -> (fight[0] = next()) != null);
            assertEquals(WlanGameActivity.class.getName(), fight[0].getComponent().getClassName());
            assertEquals(context.getFilesDir().getPath() + "/kof97.zip", fight[0].getStringExtra("romPath"));
            assertEquals(101, fight[0].getIntExtra("gameid", 0));
            assertEquals("10000", fight[0].getStringExtra("UID"));
            // These extras come from the fight game settings the servers hand out for game 101.
            assertEquals(Arrays.asList("8", "8", "120"), fight[0].getStringArrayListExtra("lists"));
            assertEquals("0x10A84E", fight[0].getStringExtra("p1_addr"));

            FightServers fights = FightServers.start(0);
            // The fight servers' port is passed through the standin.wlan.port system property
            // before WlanGameActivity starts.
            System.setProperty("standin.wlan.port", String.valueOf(fights.port()));
            try {
                Robolectric.buildActivity(WlanGameActivity.class, fight[0]).setup();
                // Every started intent that is not GameHallActivity is taken and dropped while
                // waiting.
                await(() -> (fight[0] = next()) != null && fight[0].getComponent().getClassName().equals(GameHallActivity.class.getName()));
            } finally {
                // The static sdk field is unloaded only when it is set, and the fight servers stop
                // whatever the outcome.
                if (WlanGameActivity.sdk != null) WlanGameActivity.sdk.UnloadWlanGameSDK();
                fights.stop();
            }
        } finally {
            servers.stop();
        }
    }
}
