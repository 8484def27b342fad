package com.zenverex.base.metadata;

import android.content.Context;

import com.zenverex.support.metadata.NetworkMonitor;

/** The name HomeActivity uses for NetworkMonitor. */
public class NetWork extends NetworkMonitor {
	public NetWork(Context context) {
		super(context);
	}
}
