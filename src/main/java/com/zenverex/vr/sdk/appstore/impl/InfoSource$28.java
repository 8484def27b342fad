/*
 * Handles a getdigg reply: it logs the reply, parses it into a Digg and hands it to the stored
 * DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.Digg;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$28 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$28(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-getdigg", j);
		// A parse failure or an exception from onSuccessful is printed and then reported through
		// onFailed.
		try {
			Digg result = JsonUtil2.fromJson(j, Digg.class);
			InfoSource$28.this.val$response.onSuccessful(result);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$28.this.val$response.onFailed(e);
		}
	}

}
