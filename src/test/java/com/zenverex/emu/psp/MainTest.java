/*
 * Launches a PSP game with shared settings through EmulatorLauncher and builds the PSP Main from
 * the intent it starts. It checks that the game's own settings for id 201 take the shared values
 * while the existing ini keeps its other lines.
 */
package com.zenverex.emu.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.psp.sharesetting.PSPShare;
import com.zenverex.psp.sharesetting.PSPSharedSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void aGameStartedWithSharedSettingsRunsWithThemInItsOwnIni() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ini = new File(Environment.getExternalStorageDirectory(), "PSP/SYSTEM/ppsspp201.ini");
        ini.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(ini)) {
            // A prior FrameSkip of 0, plus a FileName line that the shared text does not mention.
            out.write("[Graphics]\nFileName = x\nFrameSkip = 0\n");
        }
        PSPSharedSetting shared = PSPShare.getPSPSharedSetting("[Graphics]\nFrameSkip = 3\n[CPU]\nJit = False\n");
        new EmulatorLauncher(app).launchPspGame("/sdcard/psp/mhp2g_A.iso", "201", shared.toCustomString(), "");
        Intent run = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(Main.class, run).setup();

        PSPSharedSetting own = PSPShare.getPSPSharedSetting(PSPShare.getSelfSetting("201"));
        assertEquals("3", own.getFrameSkip());
        assertEquals("False", own.getJit());
        // CPU speed is absent from the shared text, so it comes back empty.
        assertEquals("", own.getCPUSpeed());
        // Keys outside the shared text survive in the file.
        assertTrue(new String(java.nio.file.Files.readAllBytes(ini.toPath())).contains("FileName = x"));
    }
}
