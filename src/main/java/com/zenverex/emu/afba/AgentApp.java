package com.zenverex.emu.afba;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the emulator's open screens so that "exit" can close them all.
 */
public class AgentApp {
	private static AgentApp instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized AgentApp getInstance() {
		if (instance == null)
			instance = new AgentApp();
		return instance;
	}

	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();)
			if (it.next().isFinishing())
				it.remove();
		activities.add(activity);
	}

	/** Finishes every screen added so far and forgets them. */
	public void onTerminate() {
		for (Activity activity : activities)
			activity.finish();
		activities.clear();
	}
}
