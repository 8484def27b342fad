/*
 * Installs itself as the process-wide default handler for uncaught exceptions, logs each one with
 * the thread's name, then passes it to the handler installed before, so earlier crash handling
 * still runs.
 */
package com.zenverex.vr.excepiton;

import android.content.Context;

import com.zenverex.d.metadata.DebugLog;

/** Logs an uncaught exception, then hands it on to the handler that was there before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Without this check a second init would store this handler as its own previous, and
		// uncaughtException would call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logThrowable("CrashHandler", "uncaught in " + thread.getName(), ex);
		// When no earlier handler existed, the exception is only logged.
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
