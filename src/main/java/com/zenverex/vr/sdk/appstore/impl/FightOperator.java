/*
 * Wraps each request to the game server's client API as a Volley POST whose JSON reply is parsed
 * into an entity and handed to the caller's DEResponse callback. Every public method follows the
 * same path: build a StringRequest with a success listener and an error listener, override
 * getParams to fill a form map with a fixed model of "netgame" plus a per-call action, override
 * getBody to turn that map into bytes through InfoSource, then add the request to one shared
 * queue. The queue, the Context used for client parameters and a shared date formatter are static
 * and set up by getInstance, so getInstance must run before any request method. Results arrive
 * asynchronously, so callers only learn the outcome through onSuccessful or onFailed.
 */
package com.zenverex.vr.sdk.appstore.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenverex.util.common.JsonUtil;
import com.zenverex.util.common.LogUtil;
import com.zenverex.vr.entity.FightGameList;
import com.zenverex.vr.entity.GameRanking;
import com.zenverex.vr.entity.GetFightGame;
import com.zenverex.vr.entity.MyHistory;
import com.zenverex.vr.entity.NoticeList;
import com.zenverex.vr.entity.Record;
import com.zenverex.vr.entity.RoomInfo;
import com.zenverex.vr.entity.RoomList;
import com.zenverex.vr.entity.SerialNumber;
import com.zenverex.vr.entity.ServerInfo;
import com.zenverex.vr.entity.UploadDelay;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IFightOperator;
import com.zenverex.vr.util.ClientParamsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences the Android lint check about building a SimpleDateFormat without an explicit Locale, so
 * the shared formatter uses the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class FightOperator implements IFightOperator {

	/**
	 * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
	 * another thread.
	 */
	private static volatile FightOperator fightOperator;
	/**
	 * Holds whichever Context was passed on the first getInstance call; getParams reads it to
	 * build the clientparams value.
	 */
	protected static Context mContext;
	/**
	 * One Volley queue shared by every request method; it is created once, together with the
	 * singleton.
	 */
	private static RequestQueue requestQueue;
	/**
	 * Shared by all instances and threads, so it is only used inside a synchronized block on
	 * itself. Hours, minutes and seconds are not zero-padded: 9 hours, 5 minutes, 7 seconds
	 * renders as "9:5:7".
	 */
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s");

	/**
	 * Lazily creates the single instance: the outer null check skips locking once it exists, and
	 * the inner check stops two threads that both passed the outer check from building two queues.
	 */
	public static FightOperator getInstance(Context context) {
		if (fightOperator == null) {
			synchronized (FightOperator.class) {
				if (fightOperator == null) {
					// Only the first caller's context is stored; contexts passed to later calls
					// are ignored because the instance already exists.
					mContext = context;
					requestQueue = Volley.newRequestQueue(context);
					fightOperator = new FightOperator();
				}
			}
		}
		return fightOperator;
	}

	// 进入游戏列表
	@Override
	public void getGameList(final String version, final String categoryId,
			final String emulatorId, final String keyword,
			final DEResponse<FightGameList, Exception> response,
			final int page, final int pagesize) {
		// Asks the server for a page of the game list, filtered by category, emulator and keyword,
		// and parses the reply into a FightGameList.
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						// The parse and the onSuccessful call share one try block, so an exception
						// thrown inside the caller's onSuccessful is also caught and passed to
						// onFailed.
						try {
							JsonUtil gson = new JsonUtil();
							FightGameList fightGameList = gson.fromJson(arg0,
									FightGameList.class);
							response.onSuccessful(fightGameList);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Reached for transport failures and error HTTP statuses, before any
						// parsing; the VolleyError itself is what the caller receives.
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				// Replaces Volley's default form encoding, so the bytes actually sent are whatever
				// InfoSource builds from the map; getParams runs again on each getBody call, so
				// the map is rebuilt each time.
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "gamelist";
				// Computed each time the body is built, from the stored Context.
				String clientParams = ClientParamsUtils.getClientParams(mContext);

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", clientParams);
				// The int page numbers become decimal strings, so page 2 with pagesize 20 is sent
				// as "2" and "20".
				params.put("page", page + "");
				params.put("pagesize", pagesize + "");
				params.put("categoryid", categoryId);
				params.put("emulatorid", emulatorId);
				params.put("keyword", keyword);
				params.put("version", version);
				// Joins every pair into key=value& for the debug log only; HashMap gives no fixed
				// key order, so the logged order may differ from the order of the put calls.
				String s = "";
				for (String key : params.keySet()) {
					s = s + key + "=" + params.get(key) + "&";
				}
				LogUtil.debug("aaaaaaaaaa", s);
				return params;
			}

		};
		// Only enqueues the request and returns at once; the listeners above run later, on the
		// main thread in Volley's default setup.
		requestQueue.add(stringRequest);
	}

	// 获取座位号
	@Override
	public void submitUserInfo(final String houseId, final String uid,
			final String gameId,
			final DEResponse<SerialNumber, Exception> response) {
		// Sends house, user and game ids with the getplayno action and parses the reply into a
		// SerialNumber; unlike the list requests it sends no clientparams.
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							SerialNumber getSerialNumber = gson.fromJson(arg0,
									SerialNumber.class);
							response.onSuccessful(getSerialNumber);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "getplayno";

				// Any null argument is still put into the map as a null value, and how it is
				// encoded is up to InfoSource.
				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("houseid", houseId);
				params.put("uid", uid);
				params.put("gameid", gameId);
				String s = "";
				for (String key : params.keySet()) {
					s = s + key + "=" + params.get(key) + "&";
				}
				// Logs the joined string under the tag "aaaaaaaaaa", the same tag the game-list
				// request uses.
				LogUtil.debug("aaaaaaaaaa", s);
				return params;
			}

		};
		requestQueue.add(stringRequest);
	}

	// 获取游戏公告
	@Override
	public void submitUserInfo(final String gameId,
			final DEResponse<NoticeList, Exception> response) {
		// This overload takes only a game id and posts the noticelist action; its reply is parsed
		// into a NoticeList, not a SerialNumber.
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							NoticeList noticeList = gson.fromJson(arg0,
									NoticeList.class);
							response.onSuccessful(noticeList);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "noticelist";

				// Only model, action and gameid are sent, with no client parameters.
				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("gameid", gameId);

				return params;
			}

		};
		requestQueue.add(stringRequest);
	}

	// 提交战斗输赢
	@Override
	public void submitFightResult(final String uid, final String gameId,
			final String playno, final String data, final String sign,
			final DEResponse<Record, Exception> response) {
		// Posts a match result with the submitresult action. The data and sign strings go out
		// exactly as given, so the caller must prepare and sign them; nothing here computes or
		// checks a signature.
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							// The reply is parsed into a Record even though the local is named
							// noticeList.
							Record noticeList = gson.fromJson(arg0, Record.class);
							response.onSuccessful(noticeList);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "submitresult";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("uid", uid);
				params.put("gameid", gameId);
				params.put("playno", playno);
				params.put("data", data);
				params.put("sign", sign);

				return params;
			}

		};
		requestQueue.add(stringRequest);
	}

	@Override
	public void getGameRanking(final String uid, final String gameId,
			final DEResponse<GameRanking, Exception> response,
			final int page, final int pagesize) {

		// Asks for a page of the user ranking (usertoplist) for one game and parses it into a
		// GameRanking.
		StringRequest stringRequest2 = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							GameRanking gameRanking = gson.fromJson(arg0,
									GameRanking.class);
							response.onSuccessful(gameRanking);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "usertoplist";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				// Client params are computed inline when the body is built rather than held in a
				// local as in getGameList.
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("gameid", gameId);
				params.put("page", page + "");
				params.put("pagesize", pagesize + "");

				return params;
			}

		};
		// Enqueued on the same shared queue as every other request, so it runs alongside them with
		// no ordering between calls.
		requestQueue.add(stringRequest2);
		
	}

	@Override
	public void getHistory(final String uid, final String gameId,
			final DEResponse<MyHistory, Exception> response,
			final int page, final int pagesize) {
		// Same shape as getGameRanking but sends the userhistory action and parses the reply into
		// MyHistory.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							MyHistory myHistory = gson.fromJson(arg0,
									MyHistory.class);
							response.onSuccessful(myHistory);
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "userhistory";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("gameid", gameId);
				// Page numbers are sent as given, with no range check here.
				params.put("page", page + "");
				params.put("pagesize", pagesize + "");

				return params;
			}

		};
		requestQueue.add(stringRequest);
	}
	
	// 获取对战房间列表
	@Override
	public void battleRoomList(final String uid, final String ticket,
			final DEResponse<RoomList, Exception> response, final String gameId) {

		// Fetches the battle room list for a game; besides uid and ticket it stamps the request
		// with the current local time.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				LogUtil.debug("Response", arg0);

				try {
					JsonUtil gson = new JsonUtil();

					// onSuccessful receives whatever the parser returns, including a reply that
					// carries a "-9" status, so callers must inspect the status themselves.
					RoomList roomList = gson.fromJson(arg0, RoomList.class);
					response.onSuccessful(roomList);

					if (roomList != null
							&& "-9".equals(roomList.getStatus())) {
						// 状态 -9 未作处理
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.onFailed(e);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.error("Response", arg0.toString());
				response.onFailed(arg0);
			}

		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "getroomlist";

				String time;
				// SimpleDateFormat keeps mutable state while formatting, and the format field is
				// static and shared, so locking on it stops two requests building bodies at the
				// same moment from garbling each other's timestamps.
				synchronized (format) {
					// The time is taken when getParams runs, which is when Volley builds the body,
					// not when battleRoomList was called.
					time = format.format(new Date());
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("ticket", ticket);
				params.put("time", time);
				params.put("gameid", gameId);

				return params;
			}

		};
		requestQueue.add(stringRequest);

	}

	// 获取房间信息
	@Override
	public void getBattleRoom(final String uid, final String ticket,
			final DEResponse<RoomInfo, Exception> response,
			final String roomid) {

		// Fetches details of one room by roomid with the getroominfo action and parses them into a
		// RoomInfo.
		StringRequest stringRequest2 = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				LogUtil.debug("Response", arg0);

				try {
					JsonUtil gson = new JsonUtil();
					RoomInfo roomInfo = gson
							.fromJson(arg0, RoomInfo.class);
					response.onSuccessful(roomInfo);

					if (roomInfo != null
							&& "-9".equals(roomInfo.getStatus())) {
						// 状态 -9 未作处理
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.onFailed(e);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.error("Response", arg0.toString());
				response.onFailed(arg0);
			}

		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "getroominfo";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("ticket", ticket);
				// The room id is sent as the caller's string; nothing here checks it.
				params.put("roomid", roomid);

				return params;
			}

		};
		requestQueue.add(stringRequest2);

	}

	@Override
	public void getServerInfo(final String uid, final String ticket,
			final DEResponse<ServerInfo, Exception> response, final String roomid) {

		// Posts the getlogininfo action for a room and parses the reply into a ServerInfo.
		StringRequest stringRequest3 = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				LogUtil.debug("Response", arg0);

				try {
					JsonUtil gson = new JsonUtil();
					ServerInfo serverInfo = gson.fromJson(
							arg0, ServerInfo.class);
					// As with the other room calls, onSuccessful is called before the status field
					// is looked at, so every parsed reply reaches the caller whatever its status.
					response.onSuccessful(serverInfo);

					if (serverInfo != null
							&& "-9".equals(serverInfo.getStatus())) {
						// 状态 -9 未作处理
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.onFailed(e);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.error("Response", arg0.toString());
				response.onFailed(arg0);
			}

		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "getlogininfo";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("ticket", ticket);
				params.put("roomid", roomid);

				return params;
			}

		};
		requestQueue.add(stringRequest3);

	}
	
	// 获客户端检测结果延时
	@Override
	public void uploadDelay(final String uid, final String ticket,
			final DEResponse<UploadDelay, Exception> response,
			final String roomid, final String delay, final String sessionid) {

		// Sends a measured delay for a room and session with the uploaddelay action; delay and
		// sessionid travel as strings in whatever format the caller supplies.
		StringRequest stringRequest4 = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				LogUtil.debug("Response", arg0);

				try {
					JsonUtil gson = new JsonUtil();
					UploadDelay uploadDelay = gson.fromJson(arg0,
							UploadDelay.class);
					
					// A reply that parses into an UploadDelay counts as success here, whatever its
					// status value.
					response.onSuccessful(uploadDelay);

					if (uploadDelay != null
							&& "-9".equals(uploadDelay.getStatus())) {
						// 状态 -9 未作处理
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.onFailed(e);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.error("Response", arg0.toString());
				response.onFailed(arg0);
			}

		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "uploaddelay";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("ticket", ticket);
				params.put("roomid", roomid);
				params.put("delay", delay);
				params.put("sessionid", sessionid);

				return params;
			}

		};
		requestQueue.add(stringRequest4);

	}

	@Override
	public void getFightGame(final String uid, final String ticket,
			final DEResponse<GetFightGame, Exception> response, final String gameId) {

		// Posts the getgamesetting action for one game and parses the reply into a GetFightGame.
		StringRequest stringRequest2 = new StringRequest(Request.Method.POST,
				"http://client.gamehub.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtil.debug("Response", arg0);

						try {
							JsonUtil gson = new JsonUtil();
							GetFightGame getFightGame = gson.fromJson(
									arg0, GetFightGame.class);
							// Parsing errors and exceptions from this callback both end in
							// onFailed through the catch below.
							response.onSuccessful(getFightGame);

							if (getFightGame != null
									&& "-9".equals(getFightGame.getStatus())) {
								// 状态 -9 未作处理
							}
						} catch (Exception e) {
							e.printStackTrace();
							response.onFailed(e);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtil.error("Response", arg0.toString());
						response.onFailed(arg0);
					}

				}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				return InfoSource.getBody(getParams());
			}

			@Override
			protected Map<String, String> getParams() {
				String string = "netgame";
				String string2 = "getgamesetting";

				Map<String, String> params = new HashMap<String, String>();
				params.put("model", string);
				params.put("action", string2);
				params.put("clientparams", ClientParamsUtils.getClientParams(mContext));
				params.put("uid", uid);
				params.put("ticket", ticket);
				params.put("gameid", gameId);

				return params;
			}

		};
		// Like every method here, it returns before the server replies; the DEResponse callback is
		// the only way to receive the result.
		requestQueue.add(stringRequest2);

	}

}
