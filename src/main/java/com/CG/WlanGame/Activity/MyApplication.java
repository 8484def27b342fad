/*
 * Keeps one process-wide list of activities so that callers can finish all of them, or unwind the
 * stack down to a given activity. Activities register through addActivity, which first drops
 * entries that are already finishing. The exit methods call finish on entries but never remove
 * them, so the next addActivity is what clears them out.
 */
package com.CG.WlanGame.Activity;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication {
	private static MyApplication application;
	private List<Activity> activityList = new LinkedList<Activity>();

	private MyApplication() {
	}

	public static MyApplication getInstance() {
		if (application == null) {
			application = new MyApplication();
		}
		return application;
	}

	public void addActivity(Activity activity) {
		// Finishing activities are pruned here, so the list does not keep stale screens. The
		// iterator's remove is used so that deleting while looping does not throw
		// ConcurrentModificationException.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	public void exit(Context context) {
		for (Activity activity : activityList) {
			if (activity == context) {
				activity.finish();
			}
		}
	}

	public void exitAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	public void exitActivity(Context context) {
		// Walks from the newest entry backwards, finishing each one up to and including context.
		// For example, with the list [A, B, C] and context B, C and B are finished and A is kept.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).equals(context)) {
				activityList.get(i).finish();
				break;
			} else {
				activityList.get(i).finish();
			}
		}
	}

	public void exitToActivity(Context context) {
		// Same backward walk as exitActivity, but context itself survives. With [A, B, C] and
		// context B, only C is finished.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).equals(context))
				return;
			else
				activityList.get(i).finish();
		}
	}
}
