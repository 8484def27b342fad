/*
 * Presses a game's download button through DownUtil and checks what follows, using AppOperator's
 * status codes, MyGameDao, the files under work and the DownloadList screen. Each test stores
 * games, presses, starts the download service by hand and polls with waitFor, because the
 * downloads finish on other threads. Pressing the same game again changes its state: an enqueued
 * game becomes paused, a paused one resumes and a failed one downloads again.
 */
package com.zenverex.vr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.providers.DownloadTestBase;
import com.zenverex.vr.providers.downloads.InstallService;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.ui.activity.DownloadList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** A game's download button as the game page and my games press it: DownUtil.downGame through AppOperator. */
public class DownUtilTest extends DownloadTestBase {

    /**
     * DownUtil is handed a layout tagged with the game that has a TextView child, and then the
     * main looper is idled so work posted to it runs before the test reads any status.
     */
    private void press(Game game) {
        LinearLayout button = new LinearLayout(app);
        button.addView(new TextView(app));
        button.setTag(game);
        DownUtil down = new DownUtil(app);
        down.setDownView(button);
        down.downGame(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int status(Game game) {
        return new AppOperator(app).getStatusByGameId(game);
    }

    @Test
    public void downloadedGamesBecomeMyGames() throws Exception {
        Game psp = storeGame("201");
        Game arcade = storeGame("101");
        press(psp); // registers an account, asks for the file, enqueues it
        press(arcade);
        runDownloadService();
        // The arcade game becomes a my-game with no install step, unlike the PSP game below.
        waitFor(() -> new MyGameDao(app).isMyGame("101")); // an arcade zip is the rom: kept as it is
        assertTrue(new File(work, "Roms/ARCADE/kof97.zip").isFile());
        assertTrue(new AccountData(app).isRegist());

        waitFor(() -> status(psp) == 18); // a PSP zip is unzipped
        // The install service is built and given its start command from the intent the app asked
        // to start, because Robolectric does not run started services by itself.
        Robolectric.buildService(InstallService.class, nextStarted(InstallService.class)).create().startCommand(0, 1);
        waitFor(() -> new MyGameDao(app).isMyGame("201"));
        assertTrue(new File(work, "Roms/PSP/201/201.iso").isFile());
        assertEquals("Monster Hunter Portable 2nd G", new MyGameDao(app).getMyGame("201").getGamename());
        assertEquals(14, status(psp));
    }

    @Test
    public void pausedDownloadWaitsUntilResumed() throws Exception {
        Game game = storeGame("201");
        press(game);
        waitFor(() -> status(game) == 11); // enqueued, DownloadService not running yet
        // A second press while the game is still at 11 moves it to 13 at once, without the service
        // running.
        press(game);
        assertEquals(13, status(game));
        runDownloadService();
        // The pause gives the service time to act; status still 13 and no zip show that the paused
        // entry was skipped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, status(game));
        assertFalse(new File(work, "Roms/PSP/201/201.zip").exists());

        press(game);
        waitFor(() -> status(game) == 18);
        assertTrue(new File(work, "Roms/PSP/201/201.zip").isFile());
    }

    @Test
    public void missingFileFailsIsListedAsFailedAndRestarts() throws Exception {
        Game game = storeGame("202"); // the download host lacks its file
        press(game);
        runDownloadService();
        waitFor(() -> status(game) == 15);
        GridView list = Robolectric.buildActivity(DownloadList.class).setup().get().findViewById(R.id.size_ordered_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed:error code 404",
                ((TextView) list.getChildAt(0).findViewById(R.id.status_text)).getText().toString());

        long failedAt = Long.parseLong(row("202", "lastmod"));
        // The 5 ms sleep lets the retry's lastmod come out strictly larger, so the waitFor below
        // cannot pass on the first failure's row.
        Thread.sleep(5);
        press(game); // downloads it again, and fails again
        waitFor(() -> status(game) == 15 && Long.parseLong(row("202", "lastmod")) > failedAt);
    }
}
