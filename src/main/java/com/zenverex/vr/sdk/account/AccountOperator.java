/*
 * Acts as the client for the user server. Each public method turns its arguments into a POST form
 * carrying model "user" and an action name, queues it on one Volley RequestQueue, and reports the
 * reply to a DEResponse listener. Most methods go through params, then call, then post; call
 * parses the reply with JsonUtil2 into the requested entity class and, for login and register,
 * first runs a Kept hook that saves uid, ticket, name and password into AccountData. A few methods
 * instead queue dedicated request classes or send the reply only to the debug log. getInstance
 * creates one shared instance lazily.
 */
package com.zenverex.vr.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.AccountHeadPicture;
import com.zenverex.vr.entity.AccountLogin;
import com.zenverex.vr.entity.AccountModifyInfo;
import com.zenverex.vr.entity.AccountModifyPassword;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.CreditQuery;
import com.zenverex.vr.entity.DownFilePath;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.LikeEvent;
import com.zenverex.vr.entity.OpenPlatformBind;
import com.zenverex.vr.entity.OpenPlatformBindQuery;
import com.zenverex.vr.entity.OpenPlatformLogin;
import com.zenverex.vr.entity.OpenPlatformUnBind;
import com.zenverex.vr.entity.ShareSuccessEvent;
import com.zenverex.vr.entity.SysPushNotification;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.util.ClientParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The user server's client (model "user"): account, game file download paths, feedback and
 * upload lists. A registered or logged-in account is kept in AccountData.
 */
public class AccountOperator implements IAccount {

	/**
	 * Every request in this class posts to this one endpoint, and the form's "action" field alone
	 * tells the server which operation is meant.
	 */
	private static final String URL = "http://client.gamehub.example/clientapi/";

	/**
	 * Created lazily by getInstance under a class lock and then reused for every caller.
	 */
	private static AccountOperator accountOperator;
	final Context context;
	/**
	 * Built once from the stored Context, and every request this class sends goes through it.
	 */
	private final RequestQueue requestQueue;

	private AccountOperator(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * Only the Context passed on the very first call is kept, and the Contexts given on later
	 * calls are ignored.
	 */
	public static AccountOperator getInstance(Context context) {
		if (accountOperator == null) {
			synchronized (AccountOperator.class) {
				if (accountOperator == null) {
					accountOperator = new AccountOperator(context);
				}
			}
		}
		return accountOperator;
	}

	// 参数: model=user, action 及其余非空值
	private Map<String, String> params(String action, String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", "user");
		map.put("action", action);
		// Reads keyValues as key/value pairs and drops any pair whose value is null. A trailing
		// key with no value is ignored because the loop needs i + 1 in range. Since these puts
		// come after model and action, a caller key of that name would replace them. Example:
		// ("a","1","b",null,"c") yields only a=1 besides model and action.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				map.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return map;
	}

	private void post(final Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// getParams returns this exact map for Volley to form-encode as the body, and getHeaders
		// sends a fixed User-Agent on every request.
		requestQueue.add(new StringRequest(Request.Method.POST, URL, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "xjappstore");
				return headers;
			}
		});
	}

	/** Answers the listener with the reply parsed as type; kept (if not null) sees it first. */
	private <T> void call(Map<String, String> params, final Class<T> type,
			final DEResponse<T, Exception> listener, final Kept<T> kept) {
		// Parsing and the Kept hook share one try. A JSON error, or an exception thrown by keep (a
		// failed register status, or a uid that Long.parseLong rejects), is printed and sent to
		// onFailed, and onSuccessful is skipped. onSuccessful runs outside the try, so its own
		// exceptions are not turned into onFailed. Transport errors go to a DEErrorListener built
		// from this instance and the listener.
		post(params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.debug("Response", response);
				T data;
				try {
					data = JsonUtil2.fromJson(response, type);
					if (kept != null) {
						kept.keep(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailed(e);
					return;
				}
				listener.onSuccessful(data);
			}
		}, new DEErrorListener(this, listener));
	}

	/**
	 * Used by actions whose reply needs no local saving, so no hook runs before the listener.
	 */
	private <T> void call(Map<String, String> params, Class<T> type, DEResponse<T, Exception> listener) {
		call(params, type, listener, null);
	}

	/**
	 * Runs on the parsed reply before the listener sees it, and throwing from keep turns an
	 * otherwise parsed reply into onFailed.
	 */
	private interface Kept<T> {
		void keep(T data) throws Exception;
	}

	/**
	 * Shared success listener for actions with no caller listener, and it only writes the raw
	 * reply to the debug log.
	 */
	private static final Response.Listener<String> LOG = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			DebugLog.debug("Response", response);
		}
	};

	/**
	 * Error counterpart of LOG: a failed request is only logged, and no caller is told.
	 */
	private static final Response.ErrorListener LOG_ERROR = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DebugLog.debug("Response", error.toString());
		}
	};

	@Override
	public void getDownFilePath(String uid, String ticket, String gameid,
			DEResponse<DownFilePath, Exception> listener) {
		// Any argument passed as null is left out of the form by params rather than sent empty.
		call(params("downfile", "clientparams", ClientParamsUtils.getClientParams(context),
				"uid", uid, "ticket", ticket, "gameid", gameid), DownFilePath.class, listener);
	}

	@Override
	public void accountLogin(String username, final String password,
			DEResponse<AccountLogin, Exception> listener) {
		// The account is saved only when the status is "1". Any other status still reaches
		// onSuccessful, so the caller must check getStatus itself. The password saved is the one
		// typed here, not a value from the reply.
		call(params("login", "username", username, "password", password), AccountLogin.class,
				listener, new Kept<AccountLogin>() {
					@Override
					public void keep(AccountLogin data) {
						if ("1".equals(data.getStatus())) {
							keepAccount(data.getUid(), data.getTicket(), data.getUsername(), password);
						}
					}
				});
	}

	// 注册成功的账号保存在 AccountData 中; 失败的状态交给 onFailed
	@Override
	public void accountLoginRegister(String mobile, final String password, String sex,
			String birthday, String extinfo, DEResponse<AccountRegister, Exception> listener) {
		// Unlike login, a status other than "1" throws inside keep, so the caller gets onFailed
		// with the status in the exception message instead of an onSuccessful carrying that
		// status.
		call(params("register", "clientparams", ClientParamsUtils.getClientParams(context),
				"mobile", mobile, "password", password, "sex", sex, "birthday", birthday,
				"extinfo", extinfo), AccountRegister.class, listener, new Kept<AccountRegister>() {
					@Override
					public void keep(AccountRegister data) throws Exception {
						if (!"1".equals(data.getStatus())) {
							throw new Exception("register failed, status " + data.getStatus());
						}
						keepAccount(data.getUid(), data.getTicket(), data.getUsername(), password);
					}
				});
	}

	/**
	 * Writes the values into a fresh AccountData. Long.parseLong throws NumberFormatException on a
	 * null or non-numeric uid before setUID, so nothing is stored; when reached from call, that
	 * exception ends in onFailed.
	 */
	private void keepAccount(String uid, String ticket, String name, String password) {
		AccountData accountData = new AccountData(context);
		accountData.setUID(Long.parseLong(uid));
		accountData.setTicket(ticket);
		accountData.setName(name);
		accountData.setPassword(password);
	}

	@Override
	public void accountModifyInfo(String uid, String ticket, final String nickname, final String sex,
			final String birthday, final String mobile, String extinfo,
			final DEResponse<AccountModifyInfo, Exception> listener) {
		// AccountData is updated only when the status is "1", and only for fields passed
		// non-empty, so a blank field keeps its stored value. A parse failure goes to onFailed
		// without touching AccountData.
		requestQueue.add(new ModifyRequest(this, Request.Method.POST, URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.debug("Response", response);
				AccountModifyInfo data;
				try {
					data = JsonUtil2.fromJson(response, AccountModifyInfo.class);
				} catch (Exception e) {
					listener.onFailed(e);
					return;
				}
				if ("1".equals(data.getStatus())) {
					AccountData accountData = new AccountData(context);
					if (!TextUtils.isEmpty(nickname)) accountData.setName(nickname);
					if (!TextUtils.isEmpty(sex)) accountData.setSex(sex);
					if (!TextUtils.isEmpty(birthday)) accountData.setBirthday(birthday);
					if (!TextUtils.isEmpty(mobile)) accountData.setTel(mobile);
				}
				listener.onSuccessful(data);
			}
		}, new DEErrorListener(this, listener), uid, ticket, nickname, null, sex, birthday, mobile));
	}

	@Override
	public void accountModifyPassword(String uid, String ticket, String oldpassword, String newpassword,
			DEResponse<AccountModifyPassword, Exception> listener) {
		// ModifyPasswordRequest takes the new password before the old one, so keep this argument
		// order if either side changes.
		requestQueue.add(new ModifyPasswordRequest(this, Request.Method.POST, URL,
				new ModifyPasswordResponseListener(this, listener),
				new ModifyPasswordErrorListener(this, listener), uid, ticket, newpassword, oldpassword));
	}

	@Override
	public void bindOpenPlatform(String uid, String ticket, String openPlatform, String openId,
			String openKey, String secretKey, String extInfos,
			DEResponse<OpenPlatformBind, Exception> listener) {
		// The open-platform credentials are sent under the form keys platform, openid, openkey,
		// secretkey and extinfo, and null ones are omitted.
		call(params("bind", "uid", uid, "ticket", ticket, "platform", openPlatform, "openid", openId,
				"openkey", openKey, "secretkey", secretKey, "extinfo", extInfos),
				OpenPlatformBind.class, listener);
	}

	@Override
	public void bindOpenPlatformQuery(String uid, String ticket,
			DEResponse<OpenPlatformBindQuery, Exception> listener) {
		call(params("bindquery", "uid", uid, "ticket", ticket), OpenPlatformBindQuery.class, listener);
	}

	@Override
	public void creditQuery(String uid, String ticket, DEResponse<CreditQuery, Exception> listener) {
		call(params("queryCredit", "uid", uid, "ticket", ticket), CreditQuery.class, listener);
	}

	@Override
	public void likeEvent(String uid, String ticket, String gameid, DEResponse<LikeEvent, Exception> listener) {
		call(params("likeit", "uid", uid, "ticket", ticket, "gameid", gameid), LikeEvent.class, listener);
	}

	@Override
	public void shareSuccessEvent(String uid, String ticket, String gameid, String sharetype,
			DEResponse<ShareSuccessEvent, Exception> listener) {
		call(params("share", "uid", uid, "ticket", ticket, "gameid", gameid, "sharetype", sharetype),
				ShareSuccessEvent.class, listener);
	}

	@Override
	public void getUploadGameList(String uid, String ticket, DEResponse<GameResultData, Exception> listener) {
		// Uses its own request and listener classes rather than call, so parsing of the list
		// happens in GameResultListener.
		requestQueue.add(new UploadListRequest(this, Request.Method.POST, URL,
				new GameResultListener(this, listener), new UploadListErrorListener(this, listener), uid, ticket));
	}

	@Override
	public void getSysPushNotification(DEResponse<SysPushNotification, Exception> listener) {
		// No uid or ticket is sent, so the client parameters alone accompany this request.
		call(params("pubnotice", "clientparams", ClientParamsUtils.getClientParams(context)),
				SysPushNotification.class, listener);
	}

	@Override
	public void UploadHeadPicture(String uid, String ticket, String bmp,
			DEResponse<AccountHeadPicture, Exception> listener) {
		// The bmp string is sent as the avatar field as given, with no change here beyond Volley's
		// form encoding.
		call(params("modifyavatar", "uid", uid, "ticket", ticket, "avatar", bmp), AccountHeadPicture.class, listener);
	}

	@Override
	public void unBindOpenPlatform(String uid, String ticket, String platform,
			DEResponse<OpenPlatformUnBind, Exception> listener) {
		call(params("unbind", "uid", uid, "ticket", ticket, "platform", platform), OpenPlatformUnBind.class, listener);
	}

	@Override
	public void loginBBS(String uid, String ticket) {
		// No caller listener exists, so the reply and any error reach only the debug log.
		post(params("loginbbs", "uid", uid, "ticket", ticket), LOG, LOG_ERROR);
	}

	@Override
	public void submitFeedback(String uid, String ticket) {
		// Success is only logged through LOG, and errors go to FeedbackErrorListener.
		requestQueue.add(new FeedbackRequest(this, Request.Method.POST, URL, LOG,
				new FeedbackErrorListener(this), uid, ticket));
	}

	@Override
	public void myFeedback(String uid, String ticket) {
		requestQueue.add(new FeedbackListRequest(this, Request.Method.POST, URL, LOG,
				new FeedbackListErrorListener(this), uid, ticket));
	}

	@Override
	public void loginOpenPlatform(String openPlatform, String openId, String openKey, String secretKey,
			DEResponse<OpenPlatformLogin, Exception> listener) {
		// Unlike accountLogin, no Kept hook is passed, so a successful open-platform login saves
		// nothing to AccountData here.
		call(params("bindlogin", "platform", openPlatform, "openid", openId, "openkey", openKey,
				"secretkey", secretKey), OpenPlatformLogin.class, listener);
	}
}
