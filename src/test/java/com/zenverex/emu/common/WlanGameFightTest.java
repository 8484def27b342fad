/*
 * Runs a network fight from the game's launch intent to its result dialog against two local
 * servers started before each test. The fight server's port reaches the WLAN SDK through a system
 * property, and the other server is installed as a proxy. The test follows each activity the
 * previous one starts, from WlanGameActivity through the game hall and room, into FbaActivity. It
 * runs frames there until the win dialog replaces the waiting one. After each test the static SDK
 * instance is unloaded and both servers stopped.
 */
package com.zenverex.emu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.CG.WlanGame.Activity.GameHallActivity;
import com.CG.WlanGame.Activity.RoomActivity;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.fba.FbaActivity;
import com.zenverex.emu.fba.Play;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FightServers;
import standin.GameServers;

/** A fight over the network from the game, against standin.FightServers, to its result. */
@RunWith(RobolectricTestRunner.class)
public class WlanGameFightTest {
	private FightServers fight;
	private GameServers web;

	@Before
	public void start() throws Exception {
		// Port 0 is passed and the bound port is read back with port().
		fight = FightServers.start(0);
		// Set before any activity is built, so any code that reads this property during the fight
		// sees this server's port.
		System.setProperty("standin.wlan.port", String.valueOf(fight.port()));
		web = GameServers.start(0).useAsProxy();
	}

	@After
	public void stop() {
		// sdk is static; unloading and nulling it keeps the next test from finding this test's
		// connection.
		if (WlanGameActivity.sdk != null)
			WlanGameActivity.sdk.UnloadWlanGameSDK();
		WlanGameActivity.sdk = null;
		fight.stop();
		web.stop();
	}

	/**
	 * getNextStartedActivity consumes each intent, so intents of other types seen while polling
	 * are dropped. Only the one matching type is returned.
	 */
	static Intent next(final Class<?> type) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it found.
		final Intent[] intent = new Intent[1];
		Play.await(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return intent[0] != null && intent[0].getComponent().getClassName().equals(type.getName());
			}
		});
		return intent[0];
	}

	@Test
	public void aFightFromTheGameRunsInLockstepToTheWinDialog() throws Exception {
		Intent fightIntent = new Intent().putExtra("romPath", Play.rom()).putExtra("gameid", 101).putExtra("UID", "1001")
				.putExtra("Ticket", "ticket").putExtra("BusinessCenter", "1.2.4").putExtra("showBtn", 7)
				// the opening frames to skip (p1 keys, p2 keys, frames), and the win rule: byte 10A000 is 0
				.putStringArrayListExtra("lists", new ArrayList<String>(Arrays.asList("0", "0", "10")))
				.putExtra("spare", "0x10A000 == 0");
		// Only set up; the game hall it starts is picked up through next.
		Robolectric.buildActivity(WlanGameActivity.class, fightIntent).setup();
		final GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class, next(GameHallActivity.class)).setup().get();
		// The create-room button is clicked only once the hall's loading layout is gone.
		Play.await(new Callable<Boolean>() {
			public Boolean call() { return hall.findViewById(com.CG.WlanGame.R.id.layout_load).getVisibility() == View.GONE; }
		});
		hall.findViewById(com.CG.WlanGame.R.id.gamehall_create_roomid).performClick();
		Robolectric.buildActivity(RoomActivity.class, next(RoomActivity.class)).setup().get()
				.findViewById(com.CG.WlanGame.R.id.readyButton1).performClick();

		Intent game = next(FbaActivity.class);
		// The game is expected to be started with flag "3".
		assertEquals("3", game.getStringExtra("flag"));
		ActivityController<FbaActivity> controller = Play.start(game);
		final FbaActivity play = controller.get();
		Play.runFrames(play);
		// The fight first shows a progress dialog; the wait ends when a different kind of dialog,
		// the result, is the latest.
		Play.await(new Callable<Boolean>() {
			public Boolean call() { return !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); }
		});
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("挑战成功！", shadowOf(result).getMessage().toString());
		// Still counted as in game while the result dialog is open.
		assertTrue(WlanGameActivity.isInGame());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The positive button ends the play screen.
		assertTrue(play.isFinishing());
		controller.pause().stop().destroy();
		// renderMode is static; it is put back to the canvas renderer for later tests.
		AppConfig.renderMode = AppConfig.RENDER_MODE_CPU;
	}
}
