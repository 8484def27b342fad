/*
 * Abstract base that pairs a broadcast receiver with AudioKeyDecoder's SignalListener callbacks,
 * leaving both to subclasses.
 */
package com.zenverex.input;

import android.content.BroadcastReceiver;

public abstract class BaseHeadsetPlugReceiver extends BroadcastReceiver
 implements AudioKeyDecoder.SignalListener {
	
}
