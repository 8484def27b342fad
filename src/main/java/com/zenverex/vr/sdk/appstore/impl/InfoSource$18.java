/*
 * POST request behind gameQuery, which searches and filters the game list. Six optional string
 * filters and the paging values are captured at construction. getParams turns them into a form map
 * each time Volley asks for the body, and getBody encodes that map with InfoSource.getBody.
 * InfoSource.mContext must be set by getInstance beforehand.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.StringUtils;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

class InfoSource$18 extends StringRequest {
	final InfoSource infoSource;
	private final /* synthetic */int val$page;
	private final /* synthetic */int val$pageSize;
	private final /* synthetic */String val$categoryId;
	private final /* synthetic */String val$emulatorId;
	private final /* synthetic */String val$keyword;
	private final /* synthetic */String val$ucPinyin;
	private final /* synthetic */String val$specialId;
	private final /* synthetic */String val$orderBy;

	/**
	 * The six String filters are positional and share one type, so swapping two arguments still
	 * compiles but sends each value under the other's key. InfoSource.gameQuery passes orderBy
	 * before specialId to match this order.
	 */
	InfoSource$18(InfoSource this$0, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener, int val$page,
			int val$pageSize, String val$categoryId, String val$emulatorId,
			String val$keyword, String val$ucPinyin, String val$orderBy,
			String val$specialId) {
		super(method, url, listener, errorListener);
		this.infoSource = this$0;
		this.val$page = val$page;
		this.val$pageSize = val$pageSize;
		this.val$categoryId = val$categoryId;
		this.val$emulatorId = val$emulatorId;
		this.val$keyword = val$keyword;
		this.val$ucPinyin = val$ucPinyin;
		this.val$orderBy = val$orderBy;
		this.val$specialId = val$specialId;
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
		map.put("page", val$page + "");
		// The "vr" value is fixed at "1" for every request of this class; no caller argument
		// changes it.
		map.put("vr", "1");
		map.put("pagesize", val$pageSize + "");
		// A filter is added only when StringUtils.isEmpty rejects it, so a blank filter sends no
		// key at all rather than an empty value. With only categoryId "5" set, the map holds
		// model, action, clientparams, page, vr, pagesize and categoryid.
		if (!StringUtils.isEmpty(val$categoryId)) {
			map.put("categoryid", val$categoryId);
		}
		if (!StringUtils.isEmpty(val$emulatorId)) {
			map.put("emulatorid", val$emulatorId);
		}
		if (!StringUtils.isEmpty(val$keyword)) {
			map.put("keyword", val$keyword);
		}
		if (!StringUtils.isEmpty(val$ucPinyin)) {
			map.put("ucpinyin", val$ucPinyin);
		}
		if (!StringUtils.isEmpty(val$orderBy)) {
			map.put("orderby", val$orderBy);
		}
		if (!StringUtils.isEmpty(val$specialId)) {
			map.put("specialid", val$specialId);
		}
		// The joined string goes only to the error log under "wodecanshu"; the map returned is the
		// one built above.
		String str = "";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			str += key + "=" + entry.getValue() + "&";
		}
		DebugLog.logError("wodecanshu", str);
		return map;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "xjappstore");
		return map;
	}

}
