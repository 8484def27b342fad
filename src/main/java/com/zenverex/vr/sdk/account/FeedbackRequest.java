/*
 * Volley string request that posts a feedback call for a user. Its form body carries the user
 * model, the feedback action, client parameters built from the operator's context, and the uid and
 * ticket captured at construction. The outcome is delivered to the listener and error listener
 * passed to the constructor.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class FeedbackRequest extends StringRequest{
	
	final AccountOperator accountOperator;
	private final String uid;
	private final String ticket;
	
	FeedbackRequest(AccountOperator accountOperator,int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,String uid, String ticket) {
		super(method, url, listener, errorListener);
		this.accountOperator = accountOperator;
		this.uid = uid;
		this.ticket = ticket;
	}
	
	@Override
	protected Map<String, String> getParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("model", "user");
        map.put("action", "feedback");
        map.put("clientparams", ClientParamsUtils.getClientParams(accountOperator.context));
        // Volley's form encoding fails on a null value, so uid and ticket must be set before the
        // request is queued.
        map.put("uid", uid);
        map.put("ticket", ticket);
        return map;
    }
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only this single header is returned, so Volley adds no other request-specific headers.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "xjappstore");
		return headers;
	}

}
