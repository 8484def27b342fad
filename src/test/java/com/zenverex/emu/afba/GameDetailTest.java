/*
 * Follows a ROM from GameListAct to GameDetail and on to FbaActivity, reusing GameListActTest's
 * setup and helpers. A small PNG named after the ROM in AppConfig.SNAP_PATH gives the detail
 * screen one screenshot; the test then checks title, text, gallery, the romPath the start button
 * sends, and that a mapped physical START key starts the game once over its down and up events.
 */
package com.zenverex.emu.afba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.emu.fba.FbaActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {
	@Test
	public void showsTextAndScreenshotsAndStartsTheRom() throws Exception {
		new GameListActTest().setUp();
		GameListAct list = GameListActTest.startList();
		// a screenshot of the ROM, named as the player saves them
		FileOutputStream out = new FileOutputStream(AppConfig.SNAP_PATH + "kof97_0.png");
		// 32 by 24 pixels, so the gallery's image can be recognised by its width of 32.
		Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The clicked row sits one past the title's index in titles and is passed as both position
		// and id.
		int row = GameListActTest.titles(list).indexOf("拳皇97") + 1;
		GameListActTest.list(list).performItemClick(null, row, row);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(GameDetail.class.getName(), open.getComponent().getClassName());

		GameDetail detail = Robolectric.buildActivity(GameDetail.class, open).setup().get();
		assertEquals("拳皇97", ((TextView) detail.findViewById(R.id.tvGameTitle)).getText().toString());
		String text = ((TextView) detail.findViewById(R.id.tvGameText)).getText().toString();
		assertTrue(text, text.startsWith("kof97 @ Unknown(????)") && text.endsWith("kof97.zip"));
		Gallery gallery = (Gallery) detail.findViewById(R.id.gamePics);
		assertEquals(1, gallery.getAdapter().getCount());
		ImageView shot = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		assertEquals(32, ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth());

		detail.findViewById(R.id.btnGameStart).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(FbaActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(GameListActTest.romDirFile("kof97.zip"), play.getStringExtra("romPath"));

		// one press of the mapped physical key starts the game once
		int mapped = AppConfig.keyMap[0][1];
		AppConfig.enablePhysicalKey = true;
		AppConfig.keyMap[0][1] = KeyEvent.KEYCODE_BUTTON_START;
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
		AppConfig.enablePhysicalKey = false;
		AppConfig.keyMap[0][1] = mapped;
		// The button's launch was already taken off the queue, so this intent is the key's, and
		// the null after it shows a single start.
		assertEquals(FbaActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
