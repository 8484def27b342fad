/*
 * Tests the TV home screen, which is opened through the leanback launch intent after storeBaseInfo
 * has saved the base info it reads. Tests cover the status bar and recommend tiles, the exit popup
 * on back, the pad icon after a USB detach, importing games from a backup on a mounted volume, and
 * the phone icon lit by a connection to the gamepad server. The drawn helper tells which drawable
 * resource an icon shows, so the checks compare resource ids rather than bitmaps.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.gamepad.server.GamepadServer;
import com.zenverex.gamepad.server.VirtualHandService;
import com.zenverex.vr.AppStart;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.MyGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

public class HomeActivityTest extends StoreScreens {

    /** The TV launcher's entry: the home reads the base info the app stored on an earlier start. */
    private HomeActivity home() throws Exception {
        storeBaseInfo();
        return open(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Prefers the background; the view is cast to ImageView only when it has none.
     */
    private static int drawn(View view) {
        return shadowOf(view.getBackground() != null ? view.getBackground()
                : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusBarAndTheRecommendTilesOpenTheStoreScreens() throws Exception {
        HomeActivity home = home();
        assertTrue(text(home.getWindow().getDecorView(), R.id.device_cap).startsWith(home.getString(R.string.device_grade)));
        assertEquals("4.3 GB", text(home.getWindow().getDecorView(), R.id.home_title_sdcard_size));
        assertEquals(R.drawable.home_title_wifi_on, drawn(home.findViewById(R.id.home_title_wifi)));
        assertEquals(R.drawable.home_title_phone_off, drawn(home.findViewById(R.id.home_title_phone)));
        assertEquals(0, home.viewPager.getCurrentItem());

        // Each row gives a view id, the activity it must start, and an extra name and value; a
        // null name skips the extra check.
        Object[][] tiles = {{R.id.game_hot, GameListActivity.class, "orderby", "hot"},
                {R.id.game_new, GameListActivity.class, "orderby", "new"},
                {R.id.game_search, SearchActivity.class, null, null},
                {R.id.advertisement1, GameInfoActivity.class, "gameid", "102"}, // the base info's ads and specials
                {R.id.special2, SpecialInfoActivity.class, "specialid", "3"}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            // started(home) takes the next started intent, so each tile checks only its own
            // launch.
            Intent next = started(home);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            if (tile[2] != null) {
                assertEquals(tile[3], next.getStringExtra((String) tile[2]));
            }
        }
        home.findViewById(R.id.advertisement2).performClick(); // an image ad shows the image
        assertTrue(popup().findViewById(R.id.image).isShown());

        home.findViewById(R.id.home_manage_tv).performClick();
        // The manage button moves the pager to page 4 and marks itself selected.
        assertEquals(4, home.viewPager.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_manage_tv).isSelected());
    }

    @Test
    public void backShowsTheExitPopupAndContinueKeepsTheHome() throws Exception {
        HomeActivity home = home();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View exit = popup();
        assertEquals(home.getString(R.string.exit_emulator), text(exit, R.id.alert_btn_ok));
        // Only the first eight characters of the download hint are compared.
        assertTrue(text(exit, R.id.exit_tips_2).startsWith(home.getString(R.string.scan_code_download).substring(0, 8)));
        exit.findViewById(R.id.alert_btn_cancel).performClick();
        // Cancel closes the popup and leaves the home running.
        assertNull(popup());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anUnpluggedPadDarkensThePadIconWithoutHoldingTheScreen() throws Exception {
        HomeActivity home = home();
        home.lightenHandShank(true); // a pad was there
        long start = System.currentTimeMillis();
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 2000); // the scan waits, the screen does not
        // Lets the delayed scan run so the pad icon can change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.home_title_handle_off, drawn(home.findViewById(R.id.home_title_handle)));
    }

    @Test
    public void aMountedVolumeWithABackupImportsItsGames() throws Exception {
        HomeActivity home = home();
        File volume = Files.createTempDirectory(app.getCacheDir().toPath(), "usb").toFile();
        // The ROM sits under ZenveRex/Roms/FC on the new volume; the backup's path
        // /mnt/old/ZenveRex/Roms/FC must be rebased to that folder, which is rom.getParent().
        File rom = new File(volume, "ZenveRex/Roms/FC/contra.nes");
        assertTrue(rom.getParentFile().mkdirs() && rom.createNewFile());
        MyGame game = new MyGame();
        game.setGameid("301");
        game.setGamename("Contra");
        game.setEmulatorType("FC");
        game.setFilePath("/mnt/old/ZenveRex/Roms/FC"); // the backup's own volume: rebased onto this one
        game.setFileName("contra.nes");
        game.setSize("0");
        File backup = new File(volume, "ZenveRex/dbback/mygame_tv.db");
        assertTrue(backup.getParentFile().mkdirs());
        // The backup holds one JSON game per CRLF-ended line.
        try (FileWriter out = new FileWriter(backup)) {
            out.write("null\r\n"); // a line that holds no game is passed over
            out.write(JsonUtil2.toJson(game) + "\r\n");
        }

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume)));
        AppStart.settle(home);
        View ask = popup();
        // The count at the end of the question is 1: only the real game is counted, not the null
        // line.
        assertTrue(text(ask, R.id.alert_message).endsWith(home.getString(R.string.count_game) + 1));
        ask.findViewById(R.id.alert_btn_ok).performClick();
        // The same popup is reused to show the import result.
        assertEquals(home.getString(R.string.import_game_succeed) + 1, text(ask, R.id.alert_message));
        assertEquals(rom.getParent(), new MyGameDao(app).getMyGame("301").getFilePath());
        ask.findViewById(R.id.alert_btn_ok).performClick();
        assertNull(popup());
    }

    @Test
    public void aPhoneConnectingToThePadServerLightsThePhoneIcon() throws Exception {
        System.setProperty("gamepad.broadcast.host", "127.0.0.1"); // the server's announcements stay here
        // The singleton lives in a private static field, so it is read and reset through
        // reflection.
        Field instance = GamepadServer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) { // one of an earlier test, bound to its application
            ((GamepadServer) instance.get(null)).stop();
            instance.set(null, null);
        }
        HomeActivity home = home();
        // Robolectric records the service start without running it, so the service is built and
        // started by hand from that intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VirtualHandService.class.getName(), start.getComponent().getClassName());
        ServiceController<VirtualHandService> service = Robolectric.buildService(VirtualHandService.class, start).create();
        service.startCommand(0, 1);
        try {
            Socket phone = null;
            // Tries up to 50 times, 100 ms apart, because the server may not be listening yet.
            for (int i = 0; i < 50 && phone == null; i++) {
                try {
                    phone = new Socket("127.0.0.1", 11882);
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            OutputStreamWriter out = new OutputStreamWriter(phone.getOutputStream(), "UTF-8");
            out.write("00:11:22:33:44:55:my phone\n");
            // Flushing sends the line at once rather than leaving it in the writer's buffer.
            out.flush();
            waitFor(() -> ((DefaultApplicationContext) app).isVirtualHandsetLinded());
            assertEquals(R.drawable.home_title_phone_on, drawn(home.findViewById(R.id.home_title_phone)));
            phone.close();
            // Closing the socket must clear the linked flag again.
            waitFor(() -> !((DefaultApplicationContext) app).isVirtualHandsetLinded());
        } finally {
            // Destroys the service even when an assertion fails, so its server does not outlive
            // the test.
            service.destroy();
        }
    }
}
