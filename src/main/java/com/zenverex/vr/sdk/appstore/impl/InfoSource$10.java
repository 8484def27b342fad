/*
 * Success listener for getSpecialList. It logs the raw body under the tag "Response-special",
 * parses it with JsonUtil2 into an Appstore_Special and hands that to onSuccessful. A parse
 * failure, or an exception raised inside onSuccessful, is printed and sent to onFailed on the same
 * DEResponse.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.Appstore_Special;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$10 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$10(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-special", j);
		try {
			JsonUtil2 json = new JsonUtil2();
			Appstore_Special appstore_special = json.fromJson(j,
					Appstore_Special.class);
			InfoSource$10.this.val$response.onSuccessful(appstore_special);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$10.this.val$response.onFailed(e);
		}
	}

}
