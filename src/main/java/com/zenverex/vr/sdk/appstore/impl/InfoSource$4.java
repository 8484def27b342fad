package com.zenverex.vr.sdk.appstore.impl;

import android.content.Context;

import com.android.volley.Response;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.sdk.appstore.DEResponse;

/**
 * Base info answer: kept as it came in preference file "SharedPreferences" under "baseinfo" (the
 * screens read it from there when they were not handed one), then delivered.
 */
class InfoSource$4 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final Context val$context;
	private final DEResponse val$response;

	InfoSource$4(InfoSource this$0, Context val$context, DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$context = val$context;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(String j) {
		DebugLog.log("Response-baseinfo", j);
		try {
			BaseInfo baseInfo = JsonUtil2.fromJson(j, BaseInfo.class);
			val$context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
					.putString("baseinfo", j).commit();
			InfoSource$4.this.val$response.onSuccessful(baseInfo);
		} catch (Exception e) {
			e.printStackTrace();
			InfoSource$4.this.val$response.onFailed(e);
		}
	}

}
