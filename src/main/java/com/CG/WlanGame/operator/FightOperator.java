/*
 * Requests game server info over HTTP with Volley. getGameServerInfo builds a signed form POST to
 * the base URL and reports either the raw response string or the VolleyError through the caller's
 * DEResponse. One shared instance and one request queue are created on the first getInstance call.
 */
package com.CG.WlanGame.operator;

import android.content.Context;
import android.util.Log;

import com.CG.WlanGame.operator.util.ConstantConfig;
import com.CG.WlanGame.operator.util.DEResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FightOperator implements IFightOperator{

    private static volatile FightOperator fightOperator;
    private static RequestQueue requestQueue;

    /**
     * Double-checked locking on the volatile field; the context passed on the first call builds
     * the queue, and contexts passed on later calls are ignored.
     */
    public static FightOperator getInstance(Context context){
        if (fightOperator == null) {
            synchronized (FightOperator.class) {
                if (fightOperator == null) {
                    requestQueue = Volley.newRequestQueue(context);
                    fightOperator = new FightOperator();
                }
            }
        }
        return fightOperator;
    }


	@Override
	public void getGameServerInfo(final String gameId,final DEResponse<String, Exception> response) {
		StringRequest loginRequest = new StringRequest(StringRequest.Method.POST, ConstantConfig.BASEURL,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					// 返回消息
					response.onSuccessful(s);
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				//请求失败
				Log.d("Response", volleyError.toString());
				response.onFailed(volleyError);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				// The sign is the MD5 hex of gameId, the time string and the shared secret
				// concatenated with no separators; the time uses the device's default time zone.
				String sign = ConstantConfig.getMd5(gameId+data+ConstantConfig.PWD);
				Map<String, String> map = new HashMap<String, String>();
				map.put(ConstantConfig.MODEL, ConstantConfig.NETGAME);
				map.put(ConstantConfig.ACTION, ConstantConfig.GAMELIST);
				map.put("gameid",gameId);
				map.put(ConstantConfig.TIME, data);
				map.put(ConstantConfig.SIGN, sign);
				return map;
			}
		};

		requestQueue.add(loginRequest);
	}
}
