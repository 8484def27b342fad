package com.zenverex.d.metadata;

import android.os.AsyncTask;

import java.io.File;

/**
 * Started after a game is launched: puts the support files its emulator type needs under the work
 * path's Roms/<type> (arcade BIOS archives, the PS BIOS, the MAME ROM set).
 */
class EmulatorTask extends AsyncTask<Void, Void, Void> {
	private final EmulatorLauncher launcher;
	private final String emulatorType;

	EmulatorTask(EmulatorLauncher launcher, String emulatorType) {
		this.launcher = launcher;
		this.emulatorType = emulatorType;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String roms = WorkPathStore.getWorkPath(launcher.context) + File.separator + "Roms" + File.separator;
		if ("ARCADE".equalsIgnoreCase(emulatorType)) {
			launcher.copyArcadeFiles(roms + "ARCADE");
		} else if ("PS".equalsIgnoreCase(emulatorType)) {
			launcher.copyBiosFile(roms + "PS");
		} else if ("MAME".equalsIgnoreCase(emulatorType)) {
			launcher.extractRoms();
			launcher.ensureMameBios();
		}
		return null;
	}
}
