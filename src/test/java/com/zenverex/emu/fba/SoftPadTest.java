/*
 * Plays a ROM with the on-screen pad on a 960 by 540 dp screen and enlarges its buttons through
 * the layout editor. It then touches a button and the stick at their saved places and checks the
 * pressed bits in the input frame. A second session must load the saved scale.
 */
package com.zenverex.emu.fba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.emu.afba.R;
import com.zenverex.emu.input.SoftwareInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The on-screen gamepad: its buttons and stick press keys; its edited layout is saved and loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class SoftPadTest {
	static int[] place(Context context, int id) {
		// An unsaved key yields "" and so a single empty field, which parseInt rejects, so the
		// layout must be saved before a place is read.
		String[] v = context.getSharedPreferences("softpad", 0).getString("pad_" + id + "_6_0", "").split(",");
		return new int[] { Integer.parseInt(v[0]), Integer.parseInt(v[1]) };
	}

	static int touch(FbaActivity play, int action, int[] at) {
		((View) play.gamePad).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2, 0));
		return InGameInputTest.frame(play)[0];
	}

	@Test
	public void buttonsAndStickPressAndTheEditedLayoutIsKept() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();
		play.showVirtualPad(true);
		shadowOf(Looper.getMainLooper()).idle();

		// the layout editor: larger buttons, OK saves them for this game's six buttons
		play.onOptionsItemSelected(new RoboMenuItem(R.id.gameSoftInput));
		play.menuWindow.mMenuView.findViewById(R.id.btnBtnLarge).performClick();
		play.menuWindow.mMenuView.findViewById(R.id.btnInputOK).performClick();
		// One press of Large gives a scale of 1.1.
		assertEquals(1.1f, play.gamePad.getButtonsScale(), 0.001f);

		int[] a = place(play, 64), stick = place(play, 0);
		assertEquals(64, touch(play, MotionEvent.ACTION_DOWN, a));
		assertEquals(0, touch(play, MotionEvent.ACTION_UP, a));
		// the stick's top left cell is Up and Left
		assertEquals(1 | 4, touch(play, MotionEvent.ACTION_DOWN, stick));
		assertEquals(0, touch(play, MotionEvent.ACTION_UP, stick));

		// A new session reads the scale back from what OK saved.
		FbaActivity again = Play.start(Play.intent()).get();
		assertEquals(1.1f, ((SoftwareInputView) again.gamePad).getButtonsScale(), 0.001f);
	}
}
