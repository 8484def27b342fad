/*
 * Checks that an ini text read by PSPShare gives a PSPSharedSetting whose custom string reads back
 * to the same values, and how getSelfSetting trims a game's own ini file from external storage.
 */
package com.zenverex.psp.sharesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A game's PSP ini, the shared setting read from it, and its "Name:value;" string. */
@RunWith(RobolectricTestRunner.class)
public class PSPShareTest {

    @Test
    public void anIniBecomesASettingStringAndBack() {
        PSPSharedSetting read = PSPShare.getPSPSharedSetting("[CPU]\nJit = True\n[Graphics]\nFrameSkip = 2\n[SystemParam]\nPSPModel = 1\n");
        assertEquals("True", read.getJit());
        assertEquals("", read.getAudioLatency());
        String custom = read.toCustomString();
        PSPSharedSetting back = PSPSharedSetting.getObjectFromCustomStr(custom);
        assertEquals("2", back.getFrameSkip());
        assertEquals("1", back.getPSPModel());
        assertEquals(null, back.getAudioLatency());
        // A pair with two colons and a pair with an unknown name do not stop the valid Jit pair
        // from being read.
        assertEquals("True", PSPSharedSetting.getObjectFromCustomStr("Jit:True;Bad:x:y;Unknown:1;").getJit());
        assertNull(PSPShare.getPSPSharedSetting(""));
        assertNull(PSPSharedSetting.getObjectFromCustomStr(""));
    }

    @Test
    public void theGamesOwnIniLosesItsPathsAndByteOrderMark() throws Exception {
        File ini = new File(Environment.getExternalStorageDirectory(), "PSP/SYSTEM/ppsspp_7.ini");
        ini.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ini)) {
            out.write("\ufeff[General]\n  CurrentDirectory = /sdcard\nFileName = x.iso\n NumWorkerThreads = 2 \n".getBytes("UTF-8"));
        }
        // The result drops the byte order mark and the CurrentDirectory and FileName lines, and
        // trims the spaces around the kept line.
        assertEquals("[General]\nNumWorkerThreads = 2\n", PSPShare.getSelfSetting("_7"));
        assertEquals("", PSPShare.getSelfSetting(""));
    }
}
