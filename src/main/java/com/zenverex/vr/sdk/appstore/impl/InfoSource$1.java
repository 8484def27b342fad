/*
 * Turns a successful game-list response into an ArrayList of Game for getGameList's caller.
 * JsonUtil2 parses the body as GameResultData, and its game list goes to onSuccessful. Any
 * exception, from parsing or from the caller's onSuccessful, is printed and passed to onFailed.
 */
package com.zenverex.vr.sdk.appstore.impl;

import com.android.volley.Response;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.sdk.appstore.DEResponse;

import java.util.ArrayList;

class InfoSource$1 implements Response.Listener<String> {
	final InfoSource infoSource;
	private final DEResponse val$response;

	InfoSource$1(final InfoSource this$0, final DEResponse val$response) {
		super();
		this.infoSource = this$0;
		this.val$response = val$response;
	}

	@Override
	public void onResponse(final String s) {
		try {
			final ArrayList<Game> gamelist = new JsonUtil2()
					.fromJson(s, GameResultData.class).getGamelist();
			this.val$response.onSuccessful(gamelist);
		} catch (Exception e) {
			e.printStackTrace();
			this.val$response.onFailed(e);
		}
	}
}
