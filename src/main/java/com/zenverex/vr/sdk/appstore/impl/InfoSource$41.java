/*
 * Handles a failed listreply call from Volley. The error's toString goes to the debug log under
 * the listener's tag, and the VolleyError is passed unchanged to onFailed.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$41 implements Response.ErrorListener {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$41(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		DebugLog.log("Response-listreply", volleyError.toString());
		InfoSource$41.this.val$response.onFailed(volleyError);
	}

}
