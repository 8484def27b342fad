package com.zenverex.emu.fba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.afba.KeyMapAct;
import com.zenverex.emu.afba.R;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each kind of input of the play screen reaches the core (FbaEmu.setKeyState, once a frame). */
@RunWith(RobolectricTestRunner.class)
public class InGameInputTest {
	static final int PAD = 7;

	/** One frame: what the core is given for players 1 and 2. */
	static int[] frame(FbaActivity play) {
		play.onFrameUpdate(0);
		return new int[] { AppConfig.mInputData[0], AppConfig.mInputData[1] };
	}

	static KeyEvent key(int device, int action, int code) {
		KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, device, 0);
		shadowOf(event).setDevice(InputDevice.getDevice(device));
		return event;
	}

	static MotionEvent axes(int device, float x, float y, float rz) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.setAxisValue(MotionEvent.AXIS_X, x);
		c.setAxisValue(MotionEvent.AXIS_Y, y);
		c.setAxisValue(MotionEvent.AXIS_RZ, rz);
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { p },
				new MotionEvent.PointerCoords[] { c }, 0, 0, 1, 1, device, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	/** A second pad the system knows, as Android and the Ali SDK list it. */
	static void plugPad() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder().setId(PAD)
				.setName("Pad2").setVendorId(0x45e).setProductId(0x28e).setSources(InputDevice.SOURCE_GAMEPAD).build());
	}

	static int colour(Bitmap bmp) {
		FbaEmu.drawBmp(bmp);
		return bmp.getPixel(0, 0);
	}

	@Test
	public void keysAxesAndThePadBroadcastReachTheCore() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		frame(play);
		int idle = colour(bmp);

		// a pad's key: BUTTON_X is A (64) in player 1's keys
		play.dispatchKeyEvent(key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(64, frame(play)[0]);
		assertNotEquals("the core holds player 1's input", idle, colour(bmp));
		play.dispatchKeyEvent(key(5, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(0, frame(play)[0]);
		assertEquals(idle, colour(bmp));

		// axes: left stick up-left (Up 1, Left 4), right stick down (A 64); then back to centre
		play.dispatchGenericMotionEvent(axes(5, -1f, -1f, 1f));
		assertEquals(1 | 4 | 64, frame(play)[0]);
		play.dispatchGenericMotionEvent(axes(5, 0f, 0f, 0f));
		assertEquals(0, frame(play)[0]);

		// the Bluetooth pad's service broadcasts its key states: slot 3 is BUTTON_1, C (256)
		int[] codes = new int[14];
		codes[3] = 1;
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("KEY_CODE_FROM_SERVICE").putExtra("KEY_CODE", codes).putExtra("KEY_3D", new float[4]));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(256, frame(play)[0]);
		app.sendBroadcast(new Intent("KEY_CODE_FROM_SERVICE").putExtra("KEY_CODE", new int[14]).putExtra("KEY_3D", new float[4]));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, frame(play)[0]);
	}

	@Test
	public void aPadMappedInKeyMapActPlaysPlayer2AlsoThroughTheAliSdk() throws Exception {
		plugPad();
		Play.intent(); // the emulator's settings are in place
		// Player 2's keys, pressed on the second pad: Select, Start, Left, Up, Right, Down, A..F
		KeyMapAct map = Robolectric.buildActivity(KeyMapAct.class, new Intent().putExtra("playerIndex", 1)).setup().get();
		int[] keys = { 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199 };
		for (int code : keys) {
			map.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_DOWN, code));
			map.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_UP, code));
		}
		map.findViewById(R.id.btnConfigOk).performClick();

		FbaActivity play = Play.start(Play.intent()).get();
		play.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_DOWN, 195)); // B
		play.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_DOWN, 191)); // Up
		assertEquals(128 | 1, frame(play)[1]);
		assertEquals(0, frame(play)[0]);
		play.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_UP, 195));
		play.dispatchKeyEvent(key(PAD, KeyEvent.ACTION_UP, 191));
		assertEquals(0, frame(play)[1]);

		// On an Ali TV box the same pad's keys and axes come through the exdevice SDK.
		EXDeviceManager.getInstance().init(play, null);
		play.aliSdk.onDKey(new DKeyEvent(PAD, new int[] { 196, 192 }, new int[] { 0, 0 })); // C, Right
		assertEquals(256 | 8, frame(play)[1]);
		play.aliSdk.onDKey(new DKeyEvent(PAD, new int[] { 196, 192 }, new int[] { 1, 1 }));
		play.aliSdk.onJMotion(new JMotionEvent(PAD, new float[] { 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0f })); // stick down
		assertEquals(2, frame(play)[1]);
	}

	@Test
	public void turboPulsesAHeldButton() throws Exception {
		FbaActivity play = Play.start(Play.intent()).get();
		GameConfig.akeyTurbo = true;
		GameConfig.turboSpeed = 4;
		play.dispatchKeyEvent(key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		StringBuilder pulses = new StringBuilder();
		for (int i = 0; i < 8; i++)
			pulses.append(frame(play)[0] == 64 ? 'x' : '.');
		// pressed three frames of every four while held
		assertTrue(pulses.toString(), pulses.toString().matches("x*\\.xxx\\.x*"));
		play.dispatchKeyEvent(key(5, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(0, frame(play)[0]);
	}
}
