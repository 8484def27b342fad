/*
 * Static helpers that never throw. They parse strings with a fallback default, sleep or join while
 * ignoring interruption, and run an external command, optionally returning its standard output
 * lines.
 */
package com.zenverex.emu.newinput;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public final class SafeMethods
{
	/**
	 * Null or empty input returns def. Otherwise parseBoolean gives true only for "true" in any
	 * letter case, and false for anything else, not def.
	 */
	public static boolean toBoolean(String value, boolean def) {
		if (!TextUtils.isEmpty(value)) {
			try {
				return Boolean.parseBoolean(value);
			} catch (NumberFormatException e) {
				;;
			}
		}
		return def;
	}

	/**
	 * A null, empty or non-numeric string such as "12a" returns def.
	 */
	public static int toInt(String value, int def) {
		if (!TextUtils.isEmpty(value)) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				;;
			}
		}
		return def;
	}

	public static float toFloat(String value, float def) {
		if (!TextUtils.isEmpty(value)) {
			try {
				return Float.parseFloat(value);
			} catch (NumberFormatException e) {
				;;
			}
		}
		return def;
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A negative timeout skips the join, and 0 waits until the thread ends.
	 */
	public static void join(Thread t, int ms) {
		if (t != null && ms >= 0) {
			try {
				t.join(ms);
			} catch (InterruptedException e) {}
		}
	}

	/**
	 * Returns null when needResult is false, when an I/O error or interruption occurs, or when the
	 * command prints no lines.
	 */
	public static String[] exec(String[] cmd, boolean needResult) {
		Process pro = null;
		String[] o = null;
		try {
			pro = Runtime.getRuntime().exec(cmd);
			if (needResult) {
				// Reads standard output until it ends, then waits for the process to exit; standard
				// error is drained on a separate thread and discarded.
				final InputStream err = pro.getErrorStream();
				// Draining standard error keeps the process from blocking on a full error pipe
				// while standard output is read.
				new Thread() {
					@Override
					public void run() {
						byte[] buf = new byte[1024];
						try {
							while (err.read(buf) != -1) {}
						} catch (IOException e) {
						}
					}
				}.start();
				LinkedList<String> result = new LinkedList<String>();
				BufferedReader r = null;
				String line = null;
				r = new BufferedReader(new InputStreamReader(pro.getInputStream()));
				while ((line = r.readLine()) != null) {
					result.add(line);
				}
				r.close();
				pro.waitFor();
				if (result.size() > 0) {
					o = result.toArray(new String[result.size()]);
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			// Without needResult the process is started and left to run on its own.
			if (pro != null && needResult) {
				pro.destroy();
			}
		}

		return o;
	}
}
