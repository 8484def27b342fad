/*
 * Request with action search_psp_setting. getParams sends uid, ticket, gameid, keyword and paging
 * fields alongside model and clientparams; getBody encodes them through InfoSource.getBody, and
 * getHeaders sets the User-Agent.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$57 extends StringRequest {
	final InfoSource infoSource;
	/**
	 * The user id here is a long, not a String as in the favorite requests, so it can never be
	 * sent as "null"; 42L becomes uid=42.
	 */
	private final /* synthetic */long val$userId;
	private final /* synthetic */String val$token;
	private final /* synthetic */String val$gameId;
	private final /* synthetic */String val$keyword;
	private final /* synthetic */int val$page;
	private final /* synthetic */int val$pageSize;

	InfoSource$57(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			long val$userId, String val$token, String val$gameId, String val$keyword, int val$page, int val$pageSize) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$userId = val$userId;
		this.val$token = val$token;
		this.val$gameId = val$gameId;
		this.val$keyword = val$keyword;
		this.val$page = val$page;
		this.val$pageSize = val$pageSize;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "search_psp_setting");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		map.put("uid", val$userId + "");
		map.put("ticket", val$token + "");
		map.put("gameid", val$gameId + "");
		// A null keyword is sent as the text "null" instead of as an empty or missing field.
		map.put("keyword", val$keyword + "");
		// Page and page size are ints, so page 2 with pageSize 15 goes out as "2" and "15".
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
