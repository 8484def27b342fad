package com.zenverex.emu.fba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;

import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.Main;
import com.zenverex.emu.afba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ArcadeLaunchTest {
	@Test
	public void launcherStartsTheRomAndItsFramesRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a downloaded arcade ROM in the work path, named like a driver of drvrom.xml
		File rom = new File(WorkPathStore.getWorkPath(app), "Roms/MAME4all/roms/kof97.zip");
		rom.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(rom);
		out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		out.close();

		new EmulatorLauncher(app).launchArcade(rom.getPath());
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		assertEquals(rom.getPath(), toMain.getDataString());

		Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
		assertTrue(main.isFinishing());
		Intent toPlay = shadowOf(main).getNextStartedActivity();
		assertEquals(FbaActivity.class.getName(), toPlay.getComponent().getClassName());
		assertEquals(rom.getPath(), toPlay.getStringExtra("romPath"));
		// the BIOS sets are put beside the ROM
		assertTrue(new File(rom.getParentFile(), "neogeo.zip").exists());

		// The launcher asks for the VR GL renderer, which can't draw here: play on the plain
		// canvas renderer (render mode CPU), which FbaActivity picks by AppConfig.renderMode.
		AppConfig.renderMode = AppConfig.RENDER_MODE_CPU;
		FbaActivity play = Robolectric.buildActivity(FbaActivity.class, toPlay).setup().get();
		FbaView view = (FbaView) play.findViewById(R.id.gameView);
		assertTrue(play.fbaView == view);
		for (int i = 0; i < 300 && !view.emuRomLoaded(); i++)
			Thread.sleep(10);
		assertTrue("ROM loaded", view.emuRomLoaded());

		// the system creates the surface: the renderer's threads start running frames
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		try {
			// a state saved between frames holds the core's frame count
			File state = new File(play.getCacheDir(), "probe.state");
			int frames = 0;
			for (int i = 0; i < 100 && frames == 0; i++) {
				state.delete();
				view.GameSaveState(state.getPath());
				for (int j = 0; j < 100 && !state.exists(); j++)
					Thread.sleep(10);
				List<String> lines = Files.readAllLines(state.toPath(), StandardCharsets.UTF_8);
				assertEquals("kof97", lines.get(1));
				frames = Integer.parseInt(lines.get(2).trim());
			}
			assertTrue("frames ran", frames > 0);
		} finally {
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
				callback.surfaceDestroyed(holder);
		}
	}
}
