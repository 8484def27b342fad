/*
 * Favoritecheck request. getParams sends the user id, ticket and game id along with the fixed
 * model, action and clientparams fields; getBody encodes the map through InfoSource.getBody, and
 * getHeaders sets the User-Agent.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$48 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */String val$userId;
	private final /* synthetic */String val$token;
	private final /* synthetic */String val$gameId;

	InfoSource$48(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			String val$userId, String val$token, String val$gameId) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$userId = val$userId;
		this.val$token = val$token;
		this.val$gameId = val$gameId;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "favoritecheck");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// A null userId string becomes "null" through the concatenation, so uid is always present
		// in the map.
		map.put("uid", val$userId + "");
		// The token is sent under the key ticket and the user id under uid; renaming these keys
		// changes what the server receives.
		map.put("ticket", val$token + "");
		map.put("gameid", val$gameId + "");
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
