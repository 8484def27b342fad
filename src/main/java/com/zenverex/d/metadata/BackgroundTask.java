package com.zenverex.d.metadata;

/** Run when a work path is set: puts the arcade BIOS archives into its Roms/MAME4all/roms. */
class BackgroundTask implements Runnable {
	private final EmulatorLauncher launcher;

	BackgroundTask(EmulatorLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		launcher.ensureMameBios();
	}
}
