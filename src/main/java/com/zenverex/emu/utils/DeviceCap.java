package com.zenverex.emu.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * How well this device runs each emulator. The score is the CPU's cores times its top speed in
 * GHz times 100, plus the memory in GB times 100. Levels: 1 runs smoothly (the score reaches twice
 * the emulator's need), 2 runs (reaches the need), 3 may lag; 0 for an emulator not known here.
 */
public class DeviceCap {
	private static final String[] TYPES = { "FC", "GB", "GBC", "NGP", "PCE", "SFC", "MD", "ONS",
			"GBA", "ARCADE", "MAME", "PS", "N64", "NDS", "DC", "PSP" };
	private static final int[] NEEDS = { 50, 50, 50, 50, 50, 80, 80, 80, 100, 150, 200, 250, 400, 400, 500, 500 };
	private static int score = -1;

	public static synchronized int getDeviceScore() {
		if (score < 0) {
			int cores = Runtime.getRuntime().availableProcessors();
			long khz = readFirstNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
			long memKb = readFirstNumber("/proc/meminfo", "MemTotal:");
			// an unknown speed counts as 1 GHz
			double ghz = khz > 0 ? khz / 1e6 : 1.0;
			score = (int) (cores * ghz * 100 + memKb / 1048576.0 * 100);
		}
		return score;
	}

	public static int getDeviceCap(String emulatorType) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(emulatorType)) {
				int s = getDeviceScore();
				return s >= NEEDS[i] * 2 ? 1 : s >= NEEDS[i] ? 2 : 3;
			}
		}
		return 0;
	}

	/** The number on the first line starting with prefix, or 0. */
	private static long readFirstNumber(String path, String prefix) {
		try (BufferedReader r = new BufferedReader(new FileReader(path))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.startsWith(prefix))
					return Long.parseLong(line.substring(prefix.length()).replaceAll("[^0-9]", ""));
			}
		} catch (IOException | NumberFormatException e) {
			// not readable here
		}
		return 0;
	}
}
