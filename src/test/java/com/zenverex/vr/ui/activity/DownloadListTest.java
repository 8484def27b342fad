/*
 * Checks the download list screen over rows written by DownloadTestBase's insertRow. It covers how
 * each status code shows as a label, progress bar and speed, that a row inserted while the list is
 * open appears, and that deleting through the item menu removes both the row and its directory.
 * The open helper builds the activity and idles the main looper, so the rows loaded after creation
 * are laid out before the grid is read.
 */
package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.providers.DownloadTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The download list as the user opens it, over the provider's rows. */
public class DownloadListTest extends DownloadTestBase {

    private GridView open() {
        GridView grid = Robolectric.buildActivity(DownloadList.class).setup().get().findViewById(R.id.size_ordered_list);
        // Runs the queued loading work; without it the grid would still have no children.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachState() {
        // Progress is the third argument over the fourth as a percent: 250 of 1000 shows 25, and
        // the total of -1 here gives an indeterminate bar.
        insertRow("1", 190, 0, -1, null);
        insertRow("2", 192, 250, 1000, null);
        insertRow("3", 193, 500, 1000, null);
        insertRow("4", 197, 1000, 1000, null);
        insertRow("5", 198, 300, 1000, null);
        insertRow("6", 200, 1000, 1000, null);
        GridView grid = open();
        String[] states = {"Done", "Installing", "Install", "Paused", "Downloading", "Waiting"}; // newest first
        assertEquals(states.length, grid.getChildCount());
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], text(grid.getChildAt(i), R.id.status_text));
            // Row 6 is first and row 1 is last, so child i is titled Game 6 minus i.
            assertEquals("Game " + (6 - i), text(grid.getChildAt(i), R.id.download_title));
        }
        View running = grid.getChildAt(4);
        assertEquals(25, ((ProgressBar) running.findViewById(R.id.download_progress)).getProgress());
        assertEquals("42K/s", text(running, R.id.speed));
        // Child 3 is the paused row (status 193), and it hides its speed.
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.speed).getVisibility());
        // Child 1 is row 5, installing with 300 of 1000 bytes, which shows 30.
        assertEquals(30, ((ProgressBar) grid.getChildAt(1).findViewById(R.id.download_progress)).getProgress());
        assertTrue(((ProgressBar) grid.getChildAt(5).findViewById(R.id.download_progress)).isIndeterminate());
        // The finished row hides its progress bar altogether.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.download_progress).getVisibility());
    }

    @Test
    public void aDownloadAddedWhileTheListIsOpenShows() {
        GridView grid = open();
        insertRow("7", 192, 250, 1000, null);
        // The row is inserted after the screen is open; idling lets the list take up the change
        // without reopening.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isShown());
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void deleteRemovesTheDownloadAndItsFiles() throws Exception {
        File dir = new File(work, "Roms/PSP/201");
        assertTrue(dir.mkdirs());
        File part = new File(dir, "201.zip");
        new FileOutputStream(part).close();
        // Status 193 with a file path gives a paused row, and its menu's first action reads
        // Continue.
        insertRow("201", 193, 0, 123, part.getPath());
        GridView grid = open();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Continue", text(menu, R.id.download_about));
        menu.findViewById(R.id.download_delete).performClick();
        // Delete asks first; the OK button of the newest popup confirms it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alert_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir.exists());
        // Both the provider row and the directory holding the partial file must be gone.
        assertNull(row("201", "status"));
        assertEquals(0, grid.getChildCount());
    }
}
