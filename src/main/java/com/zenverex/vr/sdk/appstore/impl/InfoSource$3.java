/*
 * Builds a Volley POST for one page of the game list. getParams builds the form with model
 * appstore, action gamelist, the client parameters, a category id, and the page and page size, and
 * getBody passes that map to InfoSource.getBody. getHeaders sets the fixed User-Agent.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$3 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */int val$page;
	private final /* synthetic */String val$key;
	private final /* synthetic */int val$pageSize;

	InfoSource$3(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener,
			int val$page, String val$key, int val$pageSize) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$page = val$page;
		this.val$key = val$key;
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
		map.put("action", "gamelist");
		map.put("clientparams", ClientParamsUtils.getClientParams(InfoSource.mContext));
		// The category id field is filled from val$key, and a null key is sent as the text "null".
		map.put("categoryid", val$key + "");
		// The ints go out as decimal text, so page 2 with pageSize 20 sends page=2 and
		// pagesize=20.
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
