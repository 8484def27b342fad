/*
 * Static wrappers over android.util.Log by level. The d, debug, log, print and logMessage names
 * write at debug level; info and logInfo write at info level; warn writes a warning; and e, error,
 * logError and logThrowable write errors. Each message becomes text through String.valueOf, so a
 * null message logs as "null" instead of failing.
 */
package com.zenverex.d.metadata;

import android.util.Log;

/** The app's log: every name the callers use writes through android.util.Log. */
public class DebugLog {

	public static void d(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
	public static void debug(String tag, Object msg) { d(tag, msg); }
	public static void logDebug(String tag, Object msg) { d(tag, msg); }
	public static void log(String tag, Object msg) { d(tag, msg); }
	/**
	 * This is the only debug-level form that also hands the throwable's stack trace to Log.
	 */
	public static void log(String tag, Object msg, Throwable tr) { Log.d(tag, String.valueOf(msg), tr); }
	public static void print(String tag, Object msg) { d(tag, msg); }
	public static void logMessage(String tag, Object msg) { d(tag, msg); }

	public static void info(String tag, Object msg) { Log.i(tag, String.valueOf(msg)); }
	public static void logInfo(String tag, Object msg) { info(tag, msg); }

	public static void warn(String tag, Object msg, Throwable tr) { Log.w(tag, String.valueOf(msg), tr); }

	public static void e(String tag, Object msg) { Log.e(tag, String.valueOf(msg)); }
	public static void e(String tag, Object msg, Throwable tr) { Log.e(tag, String.valueOf(msg), tr); }
	public static void error(String tag, Object msg) { e(tag, msg); }
	public static void error(String tag, Object msg, Throwable tr) { e(tag, msg, tr); }
	public static void logError(String tag, Object msg) { e(tag, msg); }
	public static void logError(String tag, Object msg, Throwable tr) { e(tag, msg, tr); }
	public static void logThrowable(String tag, Object msg, Throwable tr) { e(tag, msg, tr); }
}
