/*
 * Handles a successful game info reply: it logs the raw reply, parses it into an Appstore_GameInfo
 * and hands that to the stored DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$19 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$19(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-gameinfo", j);
		// onSuccessful sits inside the try, so a parse error and an exception thrown by
		// onSuccessful itself both end in onFailed.
		try {
			Appstore_GameInfo result = JsonUtil2.fromJson(j, Appstore_GameInfo.class);
			InfoSource$19.this.val$response.onSuccessful(result);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$19.this.val$response.onFailed(e);
		}
	}

}
