/*
 * Volley success callback that logs the raw body, parses it as JSON into a GameResultData through
 * JsonUtil2, and hands the result to the DEResponse. Any exception thrown while parsing, or thrown
 * by onSuccessful itself, is printed and reported through onFailed instead.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.sdk.appstore.DEResponse;

class GameResultListener implements Response.Listener<String> {
	
	final AccountOperator accountOperator;
	
	private final DEResponse deresponse;
	
	GameResultListener(AccountOperator accountOperator,DEResponse deresponse){
		this.accountOperator = accountOperator;
		this.deresponse = deresponse;
	}

	@Override
	public void onResponse(String response) {
		DebugLog.debug("Response", response);
	
		try {
			new JsonUtil2();
			GameResultData data = JsonUtil2.fromJson(response, GameResultData.class);

			deresponse.onSuccessful(data);
		} catch (Exception e) {
			e.printStackTrace();
			deresponse.onFailed(e);
		}
		
	}

}
