/*
 * Builds the submitcomment request. getParams gathers the form fields from values fixed once in
 * the constructor, getBody sends that map through InfoSource.getBody instead of Volley's own
 * encoding, and getHeaders sets a fixed User-Agent. getParams builds a new map on each call.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$39 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */String val$gameId;
	private final /* synthetic */String val$score;
	private final /* synthetic */String val$userName;
	private final /* synthetic */String val$commentId;
	private final /* synthetic */String val$content;
	private final /* synthetic */String val$gameName;

	InfoSource$39(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			String val$gameId, String val$score, String val$userName, String val$commentId, String val$content, String val$gameName) {
		// The caller supplies the HTTP method and URL; this class fixes neither.
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$gameId = val$gameId;
		this.val$score = val$score;
		this.val$userName = val$userName;
		this.val$commentId = val$commentId;
		this.val$content = val$content;
		this.val$gameName = val$gameName;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Overrides Volley's default body, so the parameters are turned into bytes by
		// InfoSource.getBody.
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "submitcomment");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// Appending "" turns each value into a string. A null field becomes the literal text
		// "null" rather than being left out, so a missing score is sent as score=null.
		map.put("gameid", val$gameId + "");
		map.put("score", val$score + "");
		map.put("username", val$userName + "");
		map.put("commentid", val$commentId + "");
		map.put("comment", val$content + "");
		map.put("gamename", val$gameName + "");
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// The returned map holds only this entry; no other header is set here.
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
