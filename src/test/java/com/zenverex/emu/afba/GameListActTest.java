/*
 * Tests the ROM list screen end to end under Robolectric. setUp writes three small zip files into
 * the list's folder on external storage, and startList builds Main (used as a GameListAct). It
 * then waits for the background search to fill listItem and dismiss prgDialog. The test then
 * drives the list through the filter popup and the long-click operation dialog, re-waiting after
 * each step that refreshes the list. It checks the visible titles after each step.
 */
package com.zenverex.emu.afba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameListActTest {
	/** The ROM folder of the list: happyfba on the (readable) external storage. */
	static String romDirFile(String name) {
		// With an empty name this yields the happyfba folder itself, which setUp creates before
		// writing files into it.
		return new File(Environment.getExternalStorageDirectory(), "happyfba/" + name).getPath();
	}

	@Before
	public void setUp() throws Exception {
		// curListMode is static, so it is reset here to keep a filter left by an earlier test from
		// hiding ROMs.
		AppConfig.curListMode = AppConfig.ROMS_MODE_ALL;
		new File(romDirFile("")).mkdirs();
		for (String name : new String[] { "kof97.zip", "sf2.zip", "homebrew.zip" })
			writeRom(new File(romDirFile(name)));
	}

	static void writeRom(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Every file gets the same 22 bytes, so the expected titles differ only by file name.
		out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		out.close();
	}

	/** Waits until the list's search thread has filled the list and closed its progress dialog. */
	static void awaitList(GameListAct act) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Up to 500 rounds of 10 ms gives the search thread about five seconds. Each round idles
		// the main looper so callbacks it posts, such as closing the dialog, actually run.
		for (int i = 0; i < 500 && act.prgDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here rather than letting later title checks run on a half-filled list.
		assertFalse("list filled", act.prgDialog.isShowing());
	}

	static ListView list(GameListAct act) {
		return (ListView) act.findViewById(R.id.filelist);
	}

	static List<String> titles(GameListAct act) {
		List<String> out = new ArrayList<String>();
		// Row 0 is skipped because it is not a ROM; the adapter counts 4 rows for 3 files. subList
		// needs at least that first row to exist.
		for (HashMap<String, Object> row : act.listItem.subList(1, act.listItem.size()))
			out.add((String) row.get("GameTitle"));
		return out;
	}

	static GameListAct startList() throws Exception {
		GameListAct act = Robolectric.buildActivity(Main.class).setup().get();
		awaitList(act);
		return act;
	}

	void pickFilter(GameListAct act, int group) throws Exception {
		((Button) act.findViewById(R.id.menuBtn)).performClick();
		ListView groups = (ListView) act.popupWindow.getContentView().findViewById(R.id.lv_list);
		// The group constant is used as both position and id, so each AppConfig.ROMS_MODE_* value
		// must equal its row in the popup list.
		groups.performItemClick(null, group, group);
		awaitList(act);
	}

	void romOperation(GameListAct act, String title, int which) {
		// The +1 undoes the skipped first row; a title not listed gives -1 + 1 = 0, the non-ROM
		// row.
		int row = titles(act).indexOf(title) + 1;
		// Calls the listener directly; the row's view is not needed, so null is passed.
		list(act).getOnItemLongClickListener().onItemLongClick(list(act), null, row, row);
		// Option 0 adds a favourite, 1 removes one, and 2 deletes the file, as the test uses them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void listsFiltersFavoursAndDeletesRoms() throws Exception {
		GameListAct act = startList();
		// titles from listcn.txt, sorted; a zip the lists don't know shows as "NULL"
		assertEquals("[街头霸王2, 拳皇97, NULL]", titles(act).toString());
		// 4 is the three ROMs plus the leading row.
		assertEquals(4, list(act).getAdapter().getCount());
		View row = list(act).getAdapter().getView(1, null, list(act));
		assertEquals("街头霸王2", ((TextView) row.findViewById(R.id.GameTitle)).getText().toString());
		// Each row is expected to carry a thumbnail drawable.
		assertTrue(((ImageView) row.findViewById(R.id.GameThumb)).getDrawable() != null);

		// "supported games": only the drivers of drvrom.xml
		pickFilter(act, AppConfig.ROMS_MODE_SUPPORT);
		// homebrew.zip has no driver in drvrom.xml, so it drops out of the supported filter.
		assertEquals("[街头霸王2, 拳皇97]", titles(act).toString());

		// favourites: add one, list the favourites, remove it there
		romOperation(act, "街头霸王2", 0);
		pickFilter(act, AppConfig.ROMS_MODE_FAVOR);
		assertEquals("[街头霸王2]", titles(act).toString());
		romOperation(act, "街头霸王2", 1);
		// Removing a favourite refreshes the list through the search thread again, so the test
		// must wait before reading titles.
		awaitList(act);
		assertEquals("[]", titles(act).toString());

		// delete a file after confirming
		pickFilter(act, AppConfig.ROMS_MODE_ALL);
		// "NULL" is homebrew.zip, the only file without a known title.
		romOperation(act, "NULL", 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Deletion happens only after this confirmation; the list is then rebuilt.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitList(act);
		assertFalse(new File(romDirFile("homebrew.zip")).exists());
		assertEquals("[街头霸王2, 拳皇97]", titles(act).toString());
	}
}
