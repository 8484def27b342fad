/*
 * Handles a related keyword reply: it logs it and parses it into Appstore_HotKeyword, the same
 * entity the hot keyword reply uses, before handing it to the stored DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.Appstore_HotKeyword;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$25 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$25(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-relatekeyword", j);
		// onSuccessful is inside the try, so an exception it throws is reported through onFailed
		// as well.
		try {
			Appstore_HotKeyword result = JsonUtil2.fromJson(j, Appstore_HotKeyword.class);
			InfoSource$25.this.val$response.onSuccessful(result);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$25.this.val$response.onFailed(e);
		}
	}

}
