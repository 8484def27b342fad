package com.zenverex.d.metadata;

import android.content.Context;

/** Held by EmulatorLauncher for its context; it has no other use there. */
public class DataHelper {
	final Context context;

	public DataHelper(Context context) {
		this.context = context;
	}
}
