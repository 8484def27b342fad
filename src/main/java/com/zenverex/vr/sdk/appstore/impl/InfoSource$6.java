/*
 * Baseinfo request with no per-call input. getParams yields only model, action and clientparams,
 * getBody encodes them with InfoSource.getBody, and getHeaders sends a fixed User-Agent.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$6 extends StringRequest {
	final InfoSource infoSource;

	InfoSource$6(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "baseinfo");
		// clientparams is computed from the static InfoSource.mContext when the body is built, not
		// when the request object was constructed.
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
