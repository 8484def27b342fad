/*
 * Volley error callback that logs the failure under the "Response" tag and forwards the same
 * VolleyError to the DEResponse given at construction, so the caller's onFailed sees every network
 * or HTTP error for this request.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.sdk.appstore.DEResponse;

class DEErrorListener implements Response.ErrorListener {
	
	final AccountOperator accountOperator;
	
	private final DEResponse deresponse;
	
	DEErrorListener(AccountOperator accountOperator,DEResponse deresponse){
		this.accountOperator = accountOperator;
		this.deresponse = deresponse;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugLog.debug("Response", error.toString());
		deresponse.onFailed(error);
	}

}
