/*
 * Parses a reply logged as Response-prepared into PreparedList and hands it to the held
 * DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.PreparedList;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$55 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$55(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-prepared", j);
		try {
			PreparedList result = JsonUtil2.fromJson(j, PreparedList.class);
			// This is inside the try, so an exception thrown from onSuccessful is also caught and
			// reported via onFailed.
			InfoSource$55.this.val$response.onSuccessful(result);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$55.this.val$response.onFailed(e);
		}
	}

}
