package com.CG.WlanGame.Activity;

import android.app.Activity;

/**
 * Base of the SDK's screens: PublicHandle shows warnings on the current one and calls
 * onDisconnected when the session is lost.
 */
public abstract class ActivityBase extends Activity {

	public abstract void onDisconnected();
}
