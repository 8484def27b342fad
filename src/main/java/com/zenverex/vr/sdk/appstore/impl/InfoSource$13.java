/*
 * Success listener for getspecials. It logs the raw body under "Response", parses it into a
 * SpecialInfo and passes that to onSuccessful. Exceptions from parsing or from onSuccessful are
 * printed and forwarded to onFailed on the same DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.SpecialInfo;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$13 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$13(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response", j);
		try {
			JsonUtil2 json = new JsonUtil2();
			SpecialInfo specialInfo = json.fromJson(j, SpecialInfo.class);
			InfoSource$13.this.val$response.onSuccessful(specialInfo);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$13.this.val$response.onFailed(e);
		}
	}

}
