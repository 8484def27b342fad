/*
 * Builds a Volley POST for one page of a game's comments. getParams builds the form with model
 * appstore, action listcomment, the client parameters, the game id, type and order, and the page
 * and page size. getBody passes that map to InfoSource.getBody, and getHeaders adds the fixed
 * User-Agent.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$36 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */int val$page;
	private final /* synthetic */int val$pageSize;
	private final /* synthetic */String val$gameId;
	private final /* synthetic */String val$type;
	private final /* synthetic */String val$order;

	InfoSource$36(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			int val$page, int val$pageSize, String val$gameId, String val$type, String val$order) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$page = val$page;
		this.val$pageSize = val$pageSize;
		this.val$gameId = val$gameId;
		this.val$type = val$type;
		this.val$order = val$order;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return InfoSource.getBody(getParams());
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "appstore");
		map.put("action", "listcomment");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// The string fields are appended to an empty string, so a null game id, type or order is
		// sent as the text "null".
		map.put("gameid", val$gameId + "");
		map.put("type", val$type + "");
		map.put("order", val$order + "");
		// The ints go out as decimal text; for example page 1 with pageSize 10 sends page=1 and
		// pagesize=10.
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
