/*
 * Drives the play screen and the screens it opens under Robolectric, building each screen from the
 * intent the previous step started. The first test lets the canvas renderer run frames and saves a
 * state into the third slot from the game menu. It then takes a screenshot, checks that the load
 * list shows the slot's thumbnail, and resumes from that slot through the ROM's detail screen. The
 * second test changes screen, button, cheat and option settings, then follows the info page's
 * links and downloads.
 */
package com.zenverex.emu.fba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.DefineKeys;
import com.zenverex.emu.afba.GameCheat;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.afba.GameDetail;
import com.zenverex.emu.afba.GameMenuAct;
import com.zenverex.emu.afba.GameSettingCombiKey;
import com.zenverex.emu.afba.GameSettingScreen;
import com.zenverex.emu.afba.HelpAct;
import com.zenverex.emu.afba.KeyMapAct;
import com.zenverex.emu.afba.OptionAct;
import com.zenverex.emu.afba.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens and dialogs the play screen opens besides its menus. */
@RunWith(RobolectricTestRunner.class)
public class InGameScreensTest {
	/**
	 * Polls through Play.await, which idles the main looper between checks and fails after ten
	 * seconds; a file that exists but is still empty does not count as done.
	 */
	static void await(final File f) throws Exception {
		Play.await(new Callable<Boolean>() {
			public Boolean call() { return f.exists() && f.length() > 0; }
		});
	}

	/**
	 * Builds a new game menu on every call and clicks the view with the given id. It then idles
	 * the main looper so any dialog or work the click posts exists before the test inspects it.
	 */
	static void menuButton(int id) {
		Robolectric.buildActivity(GameMenuAct.class).setup().get().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameMenuSavesInSlotsShootsTheScreenAndGameDetailLoadsTheSlot() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();
		Play.runFrames(play);
		// Waits for at least 30 frames so the state saved below records a frame count above zero,
		// which the resumed game must later reach.
		while (InGameMenuTest.frames(play) < 30)
			Thread.sleep(50);

		// save into slot 3 through StateManager's list
		menuButton(R.id.menuSaveState);
		// List items are zero-based: item 2 is the third slot, and the state file's suffix is that
		// same index, .2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		File slot = new File(AppConfig.STATE_PATH + "kof97.2");
		// The frame threads write the state and its png thumbnail in the background, so both are
		// awaited before the state is read.
		await(slot);
		await(new File(slot.getPath() + ".png"));
		// The third line of the state file is read as the frame count that the resumed game must
		// at least reach.
		int saved = Integer.parseInt(Files.readAllLines(slot.toPath(), StandardCharsets.UTF_8).get(2).trim());

		menuButton(R.id.menuGameShot);
		await(new File(AppConfig.SNAP_PATH + "kof97_0.png"));

		menuButton(R.id.menuLoadState);
		AlertDialog load = ShadowAlertDialog.getLatestAlertDialog();
		// Each load-list item is a map; a Bitmap under StateImage shows that the thumbnail just
		// written was read back for that slot.
		assertTrue(((Map<?, ?>) load.getListView().getAdapter().getItem(2)).get("StateImage") instanceof Bitmap);
		play.fbaView.onClose();

		// the ROM's detail lists the slot; its long press starts the game from it
		GameDetail detail = Robolectric.buildActivity(GameDetail.class,
				new Intent().putExtra("romPath", play.romPath).putExtra("romTitle", "kof97")).setup().get();
		GridView slots = (GridView) detail.findViewById(R.id.gridview);
		// A long press at position 2 picks the slot saved above, and the first item of the dialog
		// it opens is the one expected to start the game.
		slots.getOnItemLongClickListener().onItemLongClick(slots, null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent resume = shadowOf(detail).getNextStartedActivity();
		// getIntExtra defaults to 0, so an intent without startMode fails here.
		assertEquals(1, resume.getIntExtra("startMode", 0));
		FbaActivity again = Play.start(resume).get();
		Play.runFrames(again);
		// Only a restored state starts at the saved count; a fresh start from frame zero fails
		// this check.
		assertTrue(InGameMenuTest.frames(again) >= saved);
		again.fbaView.onClose();
	}

	@Test
	public void settingScreensChangeThePlay() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();

		// screen: full screen for this game, kept in its ini
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameScreen));
		// Each setting screen is built from the intent the play activity started last, so it must
		// be taken before the next menu item is selected.
		GameSettingScreen screen = Robolectric.buildActivity(GameSettingScreen.class,
				shadowOf(play).getNextStartedActivity()).setup().get();
		((Spinner) screen.findViewById(R.id.spinScreenRatio)).setSelection(AppConfig.SCREEN_MODE_FULL);
		// Lets the spinner's selection callback run before the save button reads it.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btnScreenSaveGame).performClick();
		Properties ini = new Properties();
		ini.load(new FileInputStream(AppConfig.CONFIG_PATH + "kof97.ini"));
		assertEquals("1", ini.getProperty("screenMode"));

		// buttons: A becomes A+B with turbo, for all games
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameCombiKey));
		GameSettingCombiKey keys = Robolectric.buildActivity(GameSettingCombiKey.class,
				shadowOf(play).getNextStartedActivity()).setup().get();
		((Spinner) keys.findViewById(R.id.spinAkey)).setSelection(6);
		// Entry 6 of the A-key spinner is expected to become the mask 0xC0; idling delivers the
		// selection before the checkbox and the save.
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) keys.findViewById(R.id.cbAkeyTurbo)).setChecked(true);
		keys.findViewById(R.id.btnCombiKeySaveAll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Save-all writes the mask and the turbo flag into the static GameConfig and AppConfig
		// fields.
		assertEquals(0xC0, GameConfig.akey);
		assertTrue(AppConfig.aKeyTurbo);
		// A BUTTON_X press is expected to land in the first word of the input frame as the whole
		// 0xC0 mask.
		play.dispatchKeyEvent(InGameInputTest.key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(0xC0, InGameInputTest.frame(play)[0]);

		// cheats: none listed for this ROM says so; with a cheat file the cheat screen opens
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameCheat));
		assertEquals(play.getString(R.string.no_cheat_file), ShadowToast.getTextOfLatestToast());
		// An empty file is enough for the cheat screen to open; its content is not needed.
		new File(AppConfig.CHEAT_PATH + "kof97.ini").createNewFile();
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameCheat));
		GameCheat cheat = Robolectric.buildActivity(GameCheat.class, shadowOf(play).getNextStartedActivity()).setup().get();
		cheat.findViewById(R.id.btnCheatApply).performClick();
		assertTrue(cheat.isFinishing());

		// options: the preferences AppConfig reads, and the way to the key maps
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameSysSetting));
		// The controller is kept so that the screen can be paused, the step at which the changed
		// preference must reach AppConfig.
		org.robolectric.android.controller.ActivityController<OptionAct> optionsScreen = Robolectric.buildActivity(
				OptionAct.class, shadowOf(play).getNextStartedActivity()).setup();
		OptionAct options = optionsScreen.get();
		((CheckBoxPreference) options.findPreference("enableAudio")).setChecked(false);
		optionsScreen.pause();
		assertTrue(!AppConfig.enableAudio);
		Intent define = options.findPreference("defineKeys").getIntent();
		assertEquals(DefineKeys.class.getName(), define.getComponent().getClassName());
		DefineKeys players = Robolectric.buildActivity(DefineKeys.class, define).setup().get();
		// Clicking list position 1 must start KeyMapAct with playerIndex 1; the default of 0 makes
		// a missing extra fail.
		players.getListView().performItemClick(null, 1, 1);
		Intent map = shadowOf(players).getNextStartedActivity();
		assertEquals(KeyMapAct.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("playerIndex", 0));

		// game info from the game menu: the info page (the search page when there is none)
		menuButton(R.id.menuGameInfo);
		// The game menu starts the info page from the application context, so its intent is read
		// from the application's shadow.
		Intent info = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HelpAct help = Robolectric.buildActivity(HelpAct.class, info).setup().get();
		assertEquals(help.getString(R.string.InfoTitle), ((TextView) help.findViewById(R.id.topbar_title)).getText());
		android.webkit.WebView web = (android.webkit.WebView) help.findViewById(R.id.webView);
		assertEquals("file:///android_asset/search.htm", shadowOf(web).getLastLoadedUrl());
		// a tapped link loads on the main thread, not on the thread that shows the progress bar
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/about.htm"));
		// After 200 ms off the main looper the URL is unchanged, and only idling the main looper
		// loads it.
		Thread.sleep(200);
		assertEquals("file:///android_asset/search.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/about.htm", shadowOf(web).getLastLoadedUrl());
		// a download goes to any browser when the stock one is missing
		org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		// checkActivities(true) makes startActivity fail when nothing resolves, so only the
		// browser registered below can take the download.
		app.checkActivities(true);
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://example.com/kof97.zip"));
		android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.View";
		// This one activity is the only match for the VIEW intent on the zip's URL; no stock
		// browser is registered.
		shadowOf(help.getPackageManager()).addResolveInfoForIntent(view, browser);
		help.onDownloadStart("http://example.com/kof97.zip", "", "", "application/zip", 1);
		// The started intent must carry the download URL as its data.
		assertEquals(view.getData(), shadowOf(help).getNextStartedActivity().getData());
		help.findViewById(R.id.webExit).performClick();
		assertTrue(help.isFinishing());
	}
}
