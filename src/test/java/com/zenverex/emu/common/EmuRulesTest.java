package com.zenverex.emu.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;

import com.CG.WlanGame.WlanGameSDK;
import com.zenverex.device2.StateSlot;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.emu.utils.EmuStates;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the in-game jobs rest on: key maps, slot listing, the net-play frame lockstep. */
@RunWith(RobolectricTestRunner.class)
public class EmuRulesTest {
	static String keys(NetPlayFrameBuffer.Frame f) {
		return f.key1 + "/" + f.key2;
	}

	@Test
	public void framesPairBothSidesKeysAfterTheDelay() throws Exception {
		NetPlayFrameBuffer buffer = new NetPlayFrameBuffer(5);
		List<String> got = new ArrayList<String>();
		for (int i = 0; i < 4; i++)
			got.add(keys(buffer.obtainKeys()));
		buffer.feedKeys(1, -1, 0);
		got.add(keys(buffer.obtainKeys())); // the last of the delay frames
		// the peer runs ahead: its keys wait for this side's of the same frame
		buffer.feedKeys(-1, 7, 0);
		buffer.feedKeys(-1, 8, 1);
		buffer.feedKeys(-1, 9, 2);
		got.add(keys(buffer.obtainKeys()));
		buffer.feedKeys(2, -1, 1);
		buffer.feedKeys(3, -1, 2);
		got.add(keys(buffer.obtainKeys()));
		got.add(keys(buffer.obtainKeys()));
		assertEquals("[0/0, 0/0, 0/0, 0/0, 0/0, 1/7, 2/8, 3/9]", got.toString());

		// a frame still missing the peer's keys blocks until a disconnect wakes it with none
		buffer.feedKeys(4, -1, 3);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				buffer.clear();
			}
		}.start();
		assertEquals("0/0", keys(buffer.obtainKeys()));
	}

	@Test
	public void slotsOfARomAreItsNumberedStates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(Environment.getExternalStorageDirectory(), "happyfba/.states");
		dir.mkdirs();
		for (String name : new String[] { "kof97.0", "kof97.3", "kof97.3.png", "kof97.bak", "sf2.1" })
			new File(dir, name).createNewFile();
		String rom = "/roms/kof97.zip";

		List<String> slots = new ArrayList<String>();
		for (StateSlot s : EmuStates.getGameState(context, "ARCADE", rom)) {
			assertEquals(rom, s.romPath);
			assertEquals(s.statePath + ".png", s.pngPath);
			slots.add(s.slot + ":" + new File(s.statePath).getName());
		}
		java.util.Collections.sort(slots);
		assertEquals("[0:kof97.0, 3:kof97.3]", slots.toString());
		assertEquals(3, EmuStates.getAllState(context).size());
		StateSlot empty = EmuStates.getSlotState(context, "ARCADE", rom, 4);
		assertEquals(new File(dir, "kof97.4").getPath(), empty.statePath);
		assertEquals(null, EmuStates.getSlotState(context, "MAME", rom, 0));

		// an NDS game's states are those of its exact name; MAME's folder of states may hold a file
		File nds = new File(Environment.getExternalStorageDirectory(), "DraSticCN/savestates");
		nds.mkdirs();
		new File(nds, "mario_1.dss").createNewFile();
		new File(nds, "mario2_1.dss").createNewFile();
		assertEquals(1, EmuStates.getGameState(context, "NDS", "/roms/mario.nds").size());
		File sta = new File(EmuStates.getXjRomPath(context), "MAME4droid/sta");
		new File(sta, "starwars").mkdirs();
		new File(sta, "starwars/1.sta").createNewFile();
		new File(sta, "readme.txt").createNewFile();
		List<String> mame = new ArrayList<String>();
		for (StateSlot s : EmuStates.getAllState(context))
			if (s.statePath.endsWith(".sta"))
				mame.add(s.romPath);
		assertEquals("[" + new File(EmuStates.getXjRomPath(context), "MAME4droid/roms/starwars.zip").getPath() + "]", mame.toString());
	}

	@Test
	public void savedPadKeysBecomeTheArcadesInputsAndUnknownPadsPlayPlayer1() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// launcher order: Up Down Left Right, X A Y B (the arcade's A..D), L1 R1 (E F), Select Start
		EmuKeyUtils.saveOneKey(context, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 0 }, 2);
		int[] arcade = EmuKeyUtils.loadKeytoFBA(context, false)[2];
		// AppConfig.keyMap order: Select Start Left Up Right Down A..F B+C A+D A+B+C
		assertArrayEquals(new int[] { 11, 12, 3, 1, 4, 2, 5, 6, 7, 8, 9, 10, 13, 14, 0 }, arcade);
		AppConfig.keyMap = EmuKeyUtils.loadKeytoFBA(context, false);
		assertEquals(6, AppConfig.getMappedKey(5, 2, false));
		assertEquals(-1, AppConfig.getMappedKey(99, 2, false));
		// the phone's virtual gamepad keeps the default keys whatever is saved
		assertEquals(6, AppConfig.getMappedKey(KeyEvent.KEYCODE_BUTTON_4, 2, true));
		assertEquals(0, EmuKeyUtils.deviceMarktoPlayer(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 5, 0, 0, 3, 0)));
	}

	@Test
	public void gameDataThatCannotBeSentIsAnError() throws Exception {
		WlanGameActivity.sdk = null; // no fight screen: nothing waits for the game to run
		WlanGameSDK sdk = WlanGameSDK.getInstance(RuntimeEnvironment.getApplication()); // not connected
		try {
			WlanGameStream.WlanGameOutputStream out = new WlanGameStream.WlanGameOutputStream(sdk);
			out.write(1);
			out.flush();
			fail("flushed without a connection");
		} catch (IOException e) {
			assertEquals("game data not sent", e.getMessage());
		} finally {
			sdk.UnloadWlanGameSDK();
		}
	}
}
