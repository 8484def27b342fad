/*
 * Tests the in-game menus that FbaActivity opens. menu calls showMenuActivity, checks the started
 * intent's extras and builds that activity. answer hands the finished menu's result back to
 * FbaActivity with receiveResult, which a running system would otherwise deliver. The effects are
 * then read from static AppConfig fields, the screen bitmap and the core's frame count. frames
 * reads that count from the third line of a probe state saved between frames. The second test
 * drives EmuStateDialog directly and checks which slot path its listener receives.
 */
package com.zenverex.emu.fba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.emuutils.R;
import com.zenverex.emu.ui.EmuMenuDlg;
import com.zenverex.emu.ui.EmuMenuVR;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The in-game menus FbaActivity opens, and what they send back to it. */
@RunWith(RobolectricTestRunner.class)
public class InGameMenuTest {
	/** The core's frame count, from a state saved between frames. */
	static int frames(final FbaActivity play) throws Exception {
		// The probe lives in the cache directory and is deleted first, so its existence below
		// proves a fresh save.
		final File probe = new File(play.getCacheDir(), "probe.state");
		probe.delete();
		Play.await(new Callable<Boolean>() { // a command queued before runs first
			public Boolean call() { return ((FbaView) play.fbaView).cmdToExecute == 0; }
		});
		((FbaView) play.fbaView).GameSaveState(probe.getPath());
		// Waiting for a non-empty file as well as its existence avoids reading a file that was
		// created but not yet written.
		Play.await(new Callable<Boolean>() {
			public Boolean call() { return probe.exists() && probe.length() > 0; }
		});
		// Line index 2 of a saved state holds the frame count; trim drops surrounding spaces.
		return Integer.parseInt(Files.readAllLines(probe.toPath(), StandardCharsets.UTF_8).get(2).trim());
	}

	/** Opens the menu FbaActivity starts, presses a button and hands its answer back. */
	static <T extends Activity> ActivityController<T> menu(FbaActivity play, Class<T> type) {
		play.showMenuActivity();
		Intent open = shadowOf(play).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		// Every menu is expected to receive the emulator type and the ROM path it serves.
		assertEquals("ARCADE", open.getStringExtra("EmuType"));
		assertEquals(play.romPath, open.getStringExtra("RomPath"));
		return Robolectric.buildActivity(type, open).setup();
	}

	static Intent answer(FbaActivity play, Activity menu) {
		assertTrue(menu.isFinishing());
		Intent result = shadowOf(menu).getResultIntent();
		// The request intent only names the menu class; the result code and data come from what
		// the menu set before finishing.
		shadowOf(play).receiveResult(new Intent(play, menu.getClass()), shadowOf(menu).getResultCode(), result);
		// Idling lets the work FbaActivity posts from the result run before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	static Intent press(FbaActivity play, int button) {
		EmuMenuDlg menu = menu(play, EmuMenuDlg.class).get();
		menu.findViewById(button).performClick();
		return answer(play, menu);
	}

	/** The slot list the menu shows for load or save; picks row 0. */
	static Map<?, ?> pickSlot(FbaActivity play, boolean save) {
		EmuMenuDlg menu = menu(play, EmuMenuDlg.class).get();
		menu.findViewById(save ? R.id.gamemenu_save_progress : R.id.gamemenu_load_progress).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The row is read before clicking, because the click finishes the menu.
		Map<?, ?> row = (Map<?, ?>) list.getListView().getAdapter().getItem(0);
		shadowOf(list).clickOnItem(0);
		// The menu answers EmuCmd 9 for a save and 8 for a load.
		assertEquals(save ? 9 : 8, answer(play, menu).getIntExtra("EmuCmd", 0));
		return row;
	}

	@Test
	public void menuSavesListsAndLoadsSlotsResetsFitsAndQuits() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Player 1's input with nothing pressed, compared after the reset below.
		int idle = InGameInputTest.frame(play)[0];
		FbaEmu.drawBmp(bmp);
		int colour = bmp.getPixel(0, 0);
		// reset goes to the core on the next frame, as the reset key of player 1
		assertEquals(2, press(play, R.id.gamemenu_restart).getIntExtra("EmuCmd", 0));
		play.onFrameUpdate(0);
		FbaEmu.drawBmp(bmp);
		assertNotEquals(colour, bmp.getPixel(0, 0));
		// Input returns to idle after that frame, so the reset is only held for one frame.
		assertEquals(idle, InGameInputTest.frame(play)[0]);

		// fit, then full screen again
		assertEquals(4, press(play, R.id.gamemenu_full_normal).getIntExtra("EmuCmd", 0));
		assertEquals(AppConfig.SCREEN_MODE_FIT, AppConfig.screenMode);
		assertEquals(5, press(play, R.id.gamemenu_full_normal).getIntExtra("EmuCmd", 0));
		assertEquals(AppConfig.SCREEN_MODE_FULL, AppConfig.screenMode);

		Play.runFrames(play);
		// At least 30 frames must run first, so the saved state carries a non-zero count.
		while (frames(play) < 30)
			Thread.sleep(50);
		// On save, row 0 is an empty slot; its StatePath is where the state and its .png thumbnail
		// are written.
		Map<?, ?> empty = pickSlot(play, true);
		assertEquals(play.getString(R.string.state_null_name), empty.get("StateName"));
		final File slot = new File((String) empty.get("StatePath"));
		final File png = new File(slot.getPath() + ".png");
		Play.await(new Callable<Boolean>() {
			public Boolean call() { return slot.exists() && png.exists(); }
		});
		// The frame count at the moment of saving, read from the slot's own file.
		int saved = Integer.parseInt(Files.readAllLines(slot.toPath(), StandardCharsets.UTF_8).get(2).trim());

		// the slot is listed with its thumbnail, and loading it takes the game back there
		while (frames(play) < saved + 30)
			Thread.sleep(50);
		Map<?, ?> row = pickSlot(play, false);
		assertEquals(play.getString(R.string.state_name) + "1", row.get("StateName"));
		assertTrue(row.get("StateImage") instanceof Bitmap);
		// frames waits for the queued load command to run before saving its probe.
		assertTrue(frames(play) < saved + 30);

		// the VR menu lists the same slot
		AppConfig.renderMode = AppConfig.RENDER_MODE_VR;
		ActivityController<EmuMenuVR> vr = menu(play, EmuMenuVR.class);
		vr.get().findViewById(R.id.gamemenu_load_progress).performClick();
		ListView states = (ListView) vr.get().findViewById(R.id.listState);
		assertTrue(((Map<?, ?>) states.getAdapter().getItem(0)).get("StateImage") instanceof Bitmap);
		states.performItemClick(null, 0, 0);
		// The VR menu returns the chosen slot's path as EmuData.
		assertEquals(slot.getPath(), answer(play, vr.get()).getStringExtra("EmuData"));
		// the menu ends its own process (android:process in the manifest)
		vr.pause().stop().destroy();
		// Destroying the VR menu kills the current process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// renderMode is static; it is reset so the exit menu below and later tests use the plain
		// menu.
		AppConfig.renderMode = AppConfig.RENDER_MODE_CPU;

		// Exit answers EmuCmd 3 and finishes the play screen.
		assertEquals(3, press(play, R.id.gamemenu_exit).getIntExtra("EmuCmd", 0));
		assertTrue(play.isFinishing());
	}

	@Test
	public void theMenuServicesStateDialogHandsBackTheChosenSlot() throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous listener record its answer.
		final String[] chosen = new String[1];
		com.zenverex.emu.ui.EmuStateDialog states = new com.zenverex.emu.ui.EmuStateDialog(app, "ARCADE", Play.rom(),
				new com.zenverex.emu.ui.EmuStateDialog.onStateDialogListener() {
					public void onSelectState(boolean save, int slot, String path) { chosen[0] = save + " " + path; }
					public void onCancelState() {}
				});
		states.showStateDlg(true);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.state_save), shadowOf(list).getTitle().toString());
		// Row 1 is an empty slot on the save list.
		assertEquals(app.getString(R.string.state_null_name), ((Map<?, ?>) list.getListView().getAdapter().getItem(1)).get("StateName"));
		shadowOf(list).clickOnItem(1);
		// The failure message shows the recorded answer; picking row 1 is expected to give a save
		// to the kof97.1 file under happyfba/.states.
		assertTrue(chosen[0], chosen[0].startsWith("true ") && chosen[0].endsWith("/happyfba/.states/kof97.1"));
	}
}
