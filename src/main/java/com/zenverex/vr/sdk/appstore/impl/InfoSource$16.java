/*
 * Success listener for gameQuery. It logs the raw body under "gameQuery", parses it into a
 * GameResultData and passes the whole object to onSuccessful, where InfoSource$1 passes only its
 * game list. Exceptions from parsing or onSuccessful are printed and sent to onFailed.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.sdk.appstore.DEResponse;

class InfoSource$16 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$16(InfoSource this$0, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log( "gameQuery", j);
		try {
			JsonUtil2 json = new JsonUtil2();
			GameResultData gameResultData = json.fromJson(j,
					GameResultData.class);
			InfoSource$16.this.val$response.onSuccessful(gameResultData);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$16.this.val$response.onFailed(e);
		}
	}

}
