/*
 * Enqueues a download whose address fails and checks that DownloadService moves to the file list
 * address and writes the zip. It then checks that marking the row deleted removes both the
 * provider row and the file.
 */
package com.zenverex.vr.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;

import java.io.File;

/** Rules of DownloadManager and DownloadService the screens' jobs don't reach. */
public class DownloadManagerTest extends DownloadTestBase {

    @Test
    public void failedAddressGivesWayToTheFileListAndDeletedRowGoes() throws Exception {
        DownloadManager manager = new DownloadManager(app, app.getContentResolver(), app.getPackageName());
        manager.setAccessAllDownloads(true);
        File dir = new File(work, "Roms/PSP/9004");
        assertTrue(dir.mkdirs());
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://dl.gamehub.example/files/missing.zip"))
                .setGameid("9004").setGamename("Demo").setTitle("9004.zip").setIcon("/i.png").setPackagename("")
                .setEmulatorType("PSP").setDestinationUri(Uri.parse("" + dir.toURI())).setOnZipSize("1100")
                .setFilelist("http://mirror.gamehub.example/files/201.zip"));
        // The service is created only after the row exists, so it finds the download on its first
        // run.
        runDownloadService();
        waitFor(() -> "198".equals(row("9004", "status")));
        // The row's uri column now holds the file list address instead of the failed one.
        assertEquals("http://mirror.gamehub.example/files/201.zip", row("9004", "uri"));
        // The file is named after the request's title and saved in the destination folder.
        assertTrue(new File(dir, "9004.zip").isFile());

        manager.markRowDeleted(id); // DownloadService drops the row and its file
        waitFor(() -> row("9004", "status") == null);
        assertFalse(new File(dir, "9004.zip").exists());
    }
}
