/*
 * Describes the listreply request. getParams assembles the form fields from values fixed in the
 * constructor, getBody serialises them with InfoSource.getBody, and getHeaders supplies the
 * User-Agent. Paging is sent as page and pagesize, alongside the game, score, comment and id
 * fields.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$42 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */String val$gameId;
	private final /* synthetic */String val$score;
	private final /* synthetic */String val$commentId;
	/**
	 * Page values are ints: page 3 with pageSize 20 is sent as page=3 and pagesize=20 by the
	 * string concatenation in getParams.
	 */
	private final /* synthetic */int val$page;
	private final /* synthetic */int val$pageSize;
	private final /* synthetic */String val$id;

	InfoSource$42(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			String val$gameId, String val$score, String val$commentId, int val$page, int val$pageSize, String val$id) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$gameId = val$gameId;
		this.val$score = val$score;
		this.val$commentId = val$commentId;
		this.val$page = val$page;
		this.val$pageSize = val$pageSize;
		this.val$id = val$id;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Overrides Volley's default body so the parameters are encoded by InfoSource.getBody.
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "listreply");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// A null string field is sent as the text "null", since null + "" yields that string.
		map.put("gameid", val$gameId + "");
		map.put("score", val$score + "");
		map.put("commentid", val$commentId + "");
		map.put("id", val$id + "");
		map.put("page", val$page + "");
		map.put("pagesize", val$pageSize + "");
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
