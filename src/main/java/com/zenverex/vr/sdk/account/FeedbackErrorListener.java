/*
 * Volley error callback that only writes the error text to the debug log; no caller callback is
 * notified, so a failed feedback request ends after logging.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenverex.d.metadata.DebugLog;

class FeedbackErrorListener implements Response.ErrorListener {
	
	final AccountOperator accountOperator;
	
	FeedbackErrorListener(AccountOperator accountOperator){
		this.accountOperator = accountOperator;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugLog.debug("Response", error.toString());
	}

}
