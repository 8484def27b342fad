/*
 * Drives EmulatorLauncher.playGame under Robolectric: play creates an empty ROM file under the
 * activity's files directory, launches a MyGame pointing at it and returns the intent the activity
 * then started. The tests check the component picked for each emulator type, whether the ROM path
 * rides in the intent's data or a named extra, that the key map travels only on an emulator type's
 * first launch from the screen, and that a missing file starts nothing.
 */
package com.zenverex.d.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenverex.vr.entity.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Each game type is started in its emulator, with the ROM and, the first time, the key map; the
 * engines the app carries are activities of its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulatorLauncherTest {

    /**
     * Shared by every launch in a test, so whatever the launcher records about earlier launches
     * carries over between play calls.
     */
    private Activity screen;

    private Intent play(String type, String id, String file) throws Exception {
        File dir = new File(screen.getFilesDir(), type);
        dir.mkdirs();
        new File(dir, file).createNewFile();
        MyGame game = new MyGame();
        game.setGameid(id);
        game.setEmulatorType(type);
        game.setFilePath(dir.getPath());
        // Only id -1 keeps the created file's name; other ids name game.zip, yet check expects the
        // launcher to reach files such as mario_7.nds too.
        game.setFileName(id.equals("-1") ? file : "game.zip");
        new EmulatorLauncher(screen).playGame(game, "", "");
        // The shadow's queue is popped, so each play sees only its own launch, or null when
        // nothing started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private void check(String type, String file, String component, String romExtra) throws Exception {
        Intent intent = play(type, "7", file);
        String rom = new File(new File(screen.getFilesDir(), type), file).getPath();
        assertEquals(type, component, intent.getComponent().flattenToString());
        // A component in this app's package must resolve through the manifest, or the engine could
        // not be started.
        if (intent.getComponent().getPackageName().equals(screen.getPackageName())) { // an engine the app carries
            assertNotNull(type, screen.getPackageManager().resolveActivity(intent, 0));
        }
        // A null romExtra means the ROM path is the intent's data; otherwise it is read from the
        // string extra of that name.
        assertEquals(type, rom, romExtra == null ? intent.getData().toString() : intent.getStringExtra(romExtra));
    }

    @Test
    public void everyTypeGoesToItsEmulatorWithItsRom() throws Exception {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        check("GBA", "game.zip", "com.fastemulator.gba/com.fastemulator.gba.EmulatorActivity", null);
        check("GBC", "game.zip", "com.zenverex.emu.GBCoid/com.androidemu.gbc.EmulatorActivity", null);
        check("FC", "game.zip", "com.zenverex.tvbox/com.imagine.NesBaseActivity", "RomPath");
        check("MD", "game.zip", "com.zenverex.tvbox/com.imagine.MdBaseActivity", "RomPath");
        check("SFC", "game.zip", "com.zenverex.tvbox/com.imagine.SnesBaseActivity", "RomPath");
        check("N64", "game.zip", "com.zenverex.tvbox/com.zenverex.emu.n64.Main", null);
        check("WSC", "game.zip", "com.zenverex.emu.wsc/uk.org.cardboardbox.wonderdroid.Main", null);
        check("NDS", "mario_7.nds", "com.zenverex.emu.ds4droid/com.zenverex.emu.ds4droid.Main", null);
        check("PS", "ff7_A.bin", "com.zenverex.tvbox/com.epsxe.ePSXe.ePSXe", "com.epsxe.ePSXe.isoName");
        check("DC", "soul_A.cdi", "com.zenverex.tvbox/com.zenverex.emu.dc.Main", null);
    }

    @Test
    public void theKeyMapGoesOnlyWithAnEmulatorsFirstGame() throws Exception {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The second N64 launch on the same screen carries no key map.
        assertNotNull(play("N64", "7", "game.zip").getIntArrayExtra("keymap"));
        assertNull(play("N64", "7", "game.zip").getIntArrayExtra("keymap"));
        // PSP gets its own first key map, apart from N64's.
        assertNotNull(play("PSP", "7", "mh_A.iso").getIntArrayExtra("keymap"));
        assertNotNull(play("PS", "7", "ff7_A.bin").getIntArrayExtra("keymap")); // PS is not PSP
        assertNotNull(play("GBC", "7", "game.zip").getIntArrayExtra("keymap"));
        assertNull(play("GBC", "7", "game.zip").getIntArrayExtra("keymap"));
    }

    @Test
    public void aMissingGameStartsNothing() throws Exception {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        MyGame game = new MyGame();
        game.setGameid("7");
        // Points at a directory that was never created, so the file check fails.
        game.setEmulatorType("PSP");
        game.setFilePath(new File(screen.getFilesDir(), "none").getPath());
        game.setFileName("game.zip");
        new EmulatorLauncher(screen).playGame(game, "", "");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("The game file does not exist", ShadowToast.getTextOfLatestToast());
    }
}
