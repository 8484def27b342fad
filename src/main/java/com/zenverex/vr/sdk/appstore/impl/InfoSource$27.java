/*
 * Builds a Volley POST for keywords related to one keyword. getParams builds the form with model
 * appstore, action relatekeyword, the client parameters and the keyword, and getBody passes it to
 * InfoSource.getBody. A fixed User-Agent header is added.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$27 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */String val$keyword;

	InfoSource$27(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			String val$keyword) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$keyword = val$keyword;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "relatekeyword");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// Unlike the hot keyword request, no count is sent. A null keyword goes out as the text
		// "null".
		map.put("keyword", val$keyword + "");
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
