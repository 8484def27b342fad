package com.zenverex.emu.fba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.Main;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/** Starts a ROM as the ROM list does (afba.Main with its path) and plays it on the canvas renderer. */
public class Play {
	public static String rom() throws Exception {
		File rom = new File(Environment.getExternalStorageDirectory(), "happyfba/kof97.zip");
		rom.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(rom);
		out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		out.close();
		return rom.getPath();
	}

	/** The play screen's intent, as Main hands it on after setting the emulator up. */
	public static Intent intent() throws Exception {
		Main main = Robolectric.buildActivity(Main.class, new Intent().setData(Uri.parse(rom()))).setup().get();
		return shadowOf(main).getNextStartedActivity();
	}

	public static ActivityController<FbaActivity> start(Intent intent) throws Exception {
		AppConfig.renderMode = AppConfig.RENDER_MODE_CPU;
		ActivityController<FbaActivity> c = Robolectric.buildActivity(FbaActivity.class, intent).setup();
		FbaView view = (FbaView) c.get().fbaView;
		for (int i = 0; i < 300 && !view.emuRomLoaded(); i++)
			Thread.sleep(10);
		assertTrue("ROM loaded", view.emuRomLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** The system creates the surface: the renderer's threads start running frames. */
	public static void runFrames(FbaActivity play) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((FbaView) play.fbaView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	/** Waits for something the frame threads do, letting the main looper run meanwhile. */
	public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
