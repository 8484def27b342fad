/*
 * Routes disconnect notifications to whichever activity last registered through addContext.
 * getPubHandler lazily builds a single Handler that turns message 1000 into onDisconnected(arg1,
 * arg2). onDisconnected picks a warning string by type, and for types 0 and 1 it also shuts the
 * SDK down. addContext must run before any message arrives, because every warning is shown against
 * that context; RoomActivity registers both in onResume.
 */
package com.CG.WlanGame.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.CG.WlanGame.R;
import com.CG.WlanGame.common.Common;

@SuppressLint("HandlerLeak")
public class PublicHandle {

	static PublicHandle mPublicHandle = null;
	private ActivityBase context = null;
	public Handler mUiHandler = null;
	AlertDialog.Builder builder;

	public int isError;

	public static PublicHandle getInstance() {
		if (mPublicHandle == null) {
			mPublicHandle = new PublicHandle();
		}
		return mPublicHandle;
	}

	public void addContext(ActivityBase context) {
		this.context = context;
	}

	public Handler getPubHandler() {
		if (mUiHandler == null) {
			// This Handler is created without a Looper, so it binds to the thread that first calls
			// getPubHandler. Later calls return the same instance.
			mUiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1000:
						onDisconnected(msg.arg1, msg.arg2);
						break;

					default:
						break;
					}
				}
			};
		}
		return mUiHandler;
	}

	public void onDisconnected(int error, int type) {

		// Only types 0 and 1 call exitSDK; types 2 and 3 just warn. Under type 0, error 1003
		// selects a different message from every other error code.
		switch (type) {
		case 0:
			if (error == 1003) {
				showWarning(R.string.wg_string_gamenotopen, context, type);
			} else {
				showWarning(R.string.wg_string_getipfail, context, type);
			}
			Common.getBusinessCenter().exitSDK();
			break;
		case 1:

			showWarning(R.string.wg_string_loginconnectfail, context, type);
			Common.getBusinessCenter().exitSDK();
			break;

		case 2:
			showWarning(R.string.wg_string_gamelobby, context, type);

			break;
		case 3:
			showWarning(R.string.wg_string_gamedata, context, type);
			break;
		default:
			break;
		}
	}

	public void showWarning(int id, final ActivityBase context,
			final int WarningType) {
		Log.i("WarningType", WarningType + "");
		// Type 3 is only logged: there is no toast and no onDisconnected callback.
		if (3 == WarningType) {
			return;
		} else {
			Toast.makeText(context, id,
					Toast.LENGTH_LONG).show();
			context.onDisconnected();
		}

	}

	public void showWarning(String msg, final ActivityBase context,
			final int WarningType) {

		builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.wg_string_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// Types 3 and 4 only close the dialog. Every other type also ends the
						// session through context.onDisconnected.
						if (WarningType == 4) {
							return;
						}
						if (3 == WarningType) {
							return;
						}
						context.onDisconnected();
					}
				});
		builder.create().show();
	}

}
