/*
 * Validates account input, builds request parameter lists and parses server replies for a user
 * account service, with the request and response field names held as constants. Caller-side checks
 * (checkProfile, checkUserName, checkPassword, checkUidAndTicket) throw the unchecked
 * IllegalArgumentException. Server result codes are mapped by the checkProhibit/checkExisted
 * helpers to the checked AccountException. action() starts each ordered form parameter list, and
 * fillParameter appends more pairs to it. parseAccountInfo turns a JSON reply into an AccountInfo
 * holding uid, username and ticket. The nested types carry profile, third-party platform,
 * notification and error data.
 */
package com.zenverex.vr.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户系统.
 * 
 */
public class Account {
	/**
	 * Birthdays use the pattern four-digit year, two-digit month and two-digit day, joined by
	 * hyphens.
	 */
	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	/**
	 * These timeouts are in seconds. Utils.httpPost multiplies its timeout arguments by 1000, so
	 * 10 becomes a 10000 ms connect timeout and 20 becomes a 20000 ms read timeout.
	 */
	private static final int TIMEOUT_SEC_CONNECTION = 10/* 秒 */;
	private static final int TIMEOUT_SEC_SOCKET = 20/* 秒 */;
	private static final int RSPS_VALUE_STATUS_SUCCESS = 1;
	private static final String PROTOCOL_VERSION = "1.0";

	/**
	 * RQST_KEY_ constants are form parameter names and RQST_VALUE_ constants are form values.
	 * action() pairs RQST_KEY_ACTION with such a value and always sends RQST_VALUE_USER under the
	 * model key.
	 */
	private static final String RQST_KEY_ACTION = "action";
	private static final String RQST_KEY_BIRTHDAY = "birthday";
	private static final String RQST_KEY_EXTINFO = "extinfo";
	private static final String RQST_KEY_GAME_ID = "gameid";
	private static final String RQST_KEY_GENDER = "sex";
	private static final String RQST_KEY_LAST_NOTIFICATION_ID = "lastid";
	private static final String RQST_KEY_MOBILE = "mobile";
	private static final String RQST_KEY_MODEL = "model";
	private static final String RQST_KEY_NOTIFICATION = "pubnotice";
	private static final String RQST_KEY_OLDPASSWORD = "oldpassword";
	private static final String RQST_KEY_OPENID = "openid";
	private static final String RQST_KEY_OPENKEY = "openkey";
	private static final String RQST_KEY_PASSWORD = "password";
	private static final String RQST_KEY_PLATFORM = "platform";
	private static final String RQST_KEY_SECRETKEY = "secretkey";
	private static final String RQST_KEY_TICKET = "ticket";
	private static final String RQST_KEY_UID = "uid";
	private static final String RQST_KEY_USERNAME = "username";
	private static final String RQST_VALUE_BIND_OPENPLATFORM = "bind";
	private static final String RQST_VALUE_CHANGE_PASSWORD = "modifypassword";
	private static final String RQST_VALUE_CHANGE_PROFILE = "modify";
	private static final String RQST_VALUE_LOGIN = "login";
	private static final String RQST_VALUE_LOGIN_OPENPLATFORM = "bindlogin";
	private static final String RQST_VALUE_OBTAIN_GAMEFILE_URL = "downfile";
	private static final String RQST_VALUE_QUERY_CREDIT = "queryCredit";
	private static final String RQST_VALUE_RECORD_LIKE = "likeit";
	private static final String RQST_VALUE_RECORD_SHARE = "share";
	private static final String RQST_VALUE_REGISTER = "register";
	private static final String RQST_VALUE_UNBIND_OPENPLATFORM = "unbind";
	private static final String RQST_VALUE_UNBIND_QUERY_IS_BOUND = "bindquery";
	private static final String RQST_VALUE_USER = "user";
	/**
	 * RSPS_KEY_ constants are JSON field names read from server replies. parseAccountInfo reads
	 * the uid, username and ticket ones.
	 */
	private static final String RSPS_KEY_CREDIT = "credit";
	private static final String RSPS_KEY_EXTEND_INFOS = "extinfo";
	private static final String RSPS_KEY_GAME_FILE_URL = "fileurl";
	private static final String RSPS_KEY_NOTIFICATION_DESC = "desc";
	private static final String RSPS_KEY_NOTIFICATION_DETAIL_URL = "url";
	private static final String RSPS_KEY_NOTIFICATION_GAME_ID = "gameid";
	private static final String RSPS_KEY_NOTIFICATION_ICON_URL = "icon";
	private static final String RSPS_KEY_NOTIFICATION_ID = "id";
	private static final String RSPS_KEY_NOTIFICATION_TITLE = "title";
	private static final String RSPS_KEY_OPENID = "openid";
	private static final String RSPS_KEY_OPENKEY = "openkey";
	private static final String RSPS_KEY_OPENPLATFORMS = "platforms";
	private static final String RSPS_KEY_SECRETKEY = "secretkey";
	private static final String RSPS_KEY_STATUS = "status";
	private static final String RSPS_KEY_TICKET = "ticket";
	private static final String RSPS_KEY_UID = "uid";
	private static final String RSPS_KEY_USERNAME = "username";

	private final Context mContext;

	/**
	 * 创建 Account
	 * 
	 * @param context
	 */
	public Account(Context context) {
		mContext = context;
	}

	// 检查用户个人信息
	private void checkProfile(Profile profile, boolean ignoreEmptyUsername) {
		// The username is required unless ignoreEmptyUsername is true. In that case an empty name
		// skips every username check below.
		if (!ignoreEmptyUsername && TextUtils.isEmpty(profile.username)) {
			throw new IllegalArgumentException("Empty username");
		}

		if (!TextUtils.isEmpty(profile.username)) {
			// This changes the caller's Profile in place. All ASCII spaces are removed before
			// measuring, so " ab cd " is stored as "abcd" and measures 4.
			profile.username = profile.username.replace(" ", "");
			// Length uses the weighted length(), not String.length(). "张三" measures 2+2=4 and
			// passes, while "abc" measures 3 and fails.
			if (length(profile.username) < 4 || length(profile.username) > 16) {
				throw new IllegalArgumentException(
						"The length of username >= 4 && <= 16");
			}
		}
		// Missing fields are filled in on the caller's object: gender becomes unknow, and birthday
		// becomes the current moment, which BIRTHDAY_FORMAT renders as today.
		if (profile.gender == null) {
			profile.gender = Gender.unknow;
		}
		if (profile.birthday == null) {
			profile.birthday = new Date();
		}
		// Mobile is optional. When present, matches() tests the whole string, so it must be
		// exactly 1 followed by ten digits: "12345678901" passes, and a 10-digit or space-padded
		// value fails.
		if (!TextUtils.isEmpty(profile.mobile)
				&& !profile.mobile.matches("1[0-9]{10}")) {
			throw new IllegalArgumentException("Illegal mobile number.");
		}
	}

	// 计算字符串长度
	private int length(String value) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		for (int i = 0; i < value.length(); i++) {
			// Each UTF-16 unit is taken as a one-char substring so that it can be tested with the
			// regex.
			final String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	// 检查用户名
	private void checkUserName(String username) {
		if (TextUtils.isEmpty(username)) {
			throw new IllegalArgumentException("Empty username");
		}
		// This uses the same weighted 4..16 limit as checkProfile, but spaces are not stripped
		// first, so "ab c" measures 4.
		if (length(username) < 4 || length(username) > 16) {
			throw new IllegalArgumentException(
					"The length of username >= 4 && <= 16");
		}
	}

	// 检查密码
	private void checkPassword(String password) {
		// Unlike usernames, the password is measured in raw UTF-16 chars without weighting. It
		// must be 6..16, and null or empty always fails.
		if (TextUtils.isEmpty(password) || password.length() < 6
				|| password.length() > 16) {
			throw new IllegalArgumentException(
					"The length of password >= 6 && <= 16");
		}
	}

	private AccountInfo parseAccountInfo(JSONObject response)
			throws JSONException {
		final AccountInfo info = new AccountInfo();
		// getInt and getString throw JSONException when a key is missing, so a reply without a
		// ticket fails the whole parse. The uid is read as an int and widened to long.
		info.uid = response.getInt(RSPS_KEY_UID);
		info.username = response.getString(RSPS_KEY_USERNAME);
		info.ticket = response.getString(RSPS_KEY_TICKET);
		return info;
	}

	// 禁止注册用户名
	private void checkProhibitUsername(int code) throws AccountException {
		// Server code -2 means a prohibited username. Any other code returns quietly, which lets
		// several check methods be applied to the same code in turn.
		if (code == -2) {
			throw new AccountException(
					AccountException.CAUSE_PROHIBITED_USERNAME);
		}
	}

	// 检查禁用用户名
	private void checkProhibitChangeUsername(int code) throws AccountException {
		// Server code -3 maps to the prohibited-username-change cause.
		if (code == -3) {
			throw new AccountException(
					AccountException.CAUSE_PROHIBITED_CHANGE_USERNAME);
		}
	}

	// 检查已存在用户名
	private void checkExistedUsername(int code, boolean modifyProfile)
			throws AccountException {
		// The code for an existing username depends on the request: -3 when modifyProfile is true,
		// and -4 otherwise (registration).
		if (code == (modifyProfile ? -3 : -4)) {
			throw new AccountException(
					AccountException.CAUSE_EXISTED_USERNAME);
		}
	}

	// 输入参数
	private void fillParameter(List<BasicNameValuePair> ordered, String key,
			String value) {
		// The pair is appended, so the order of the parameters in the list is the order of the
		// calls.
		ordered.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Every list starts with model=user and then action=<action>. Later fillParameter calls append
	 * after these two pairs.
	 */
	private List<BasicNameValuePair> action(String action) {
		final ArrayList<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
		fillParameter(result, "model", RQST_VALUE_USER);
		fillParameter(result, RQST_KEY_ACTION, action);
		return result;
	}

	// 检查用户 id 和 标志
	private void checkUidAndTicket(long uid, String ticket) {
		// uid must be positive, and the ticket must be non-empty and at least 32 chars long.
		// Otherwise IllegalArgumentException is thrown before any encoding.
		if (uid <= 0) {
			throw new IllegalArgumentException("UID > 0");
		}
		if (TextUtils.isEmpty(ticket) || ticket.length() < 32) {
			throw new IllegalArgumentException("Illegal ticket.");
		}
	}

	// 编码 用户 id 和 标签
	private String encodeUidAndTicket(long uid, String ticket) {
		// This builds "uid<TAB>ticket"; for uid 42 the string is "42\t" followed by the ticket.
		// The string is Base64-encoded by Utils and then URL-encoded, so '+', '/', '=' and the
		// line breaks that Base64.DEFAULT adds become %2B, %2F, %3D and %0A.
		try {
			final StringBuilder builder = new StringBuilder();
			builder.append(uid);
			builder.append("\t");
			builder.append(ticket);
			return URLEncoder.encode(Utils.base64Encode(builder.toString()),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			throw new IllegalStateException();
		}
	}

	/**
	 * 用户信息
	 */
	public static final class AccountInfo {
		/**
		 * 全平台唯一 ID
		 */
		public long uid;
		/**
		 * 用户名
		 * 
		 */
		public String username;

		/**
		 * 应用内交互时的身份认证标签
		 */
		public String ticket;
	}

	/**
	 * 平台
	 */
	public enum OpenPlatform {
		/**
		 * 微博
		 */
		sina,
		/**
		 * 腾讯微博
		 */
		tencent,
		/**
		 * 腾讯空间
		 */
		qzone;
		/**
		 * 用来获取用户信息(名字等) 的 id.
		 */
		public String openId;
		/**
		 * 用来获取用户信息(名字等) 的 key.
		 */
		public String openKey;
		/**
		 * 用来获取用户信息(名字等) 的 secret.
		 */
		public String secretKey;
		/**
		 * 额外信息
		 */
		public final HashMap<String, String> extendInfos = new HashMap<String, String>();
	}

	/**
	 * 性别
	 */
	public enum Gender {
		/**
		 * 未知性别
		 */
		unknow {
			@Override
			public int index() {
				return 0;
			}
		},
		/**
		 * 男
		 */
		male {
			@Override
			public int index() {
				return 0;
			}
		},
		/**
		 * 女
		 */
		female {
			@Override
			public int index() {
				return 0;
			}
		};

		/**
		 * 性别索引
		 * 
		 * @return 0
		 */
		public abstract int index();
	}

	/**
	 * 个人信息
	 */
	public static final class Profile {
		/**
		 * 用户名
		 */
		public String username;
		/**
		 * 性别
		 */
		public Gender gender;
		/**
		 * 出生日期
		 */
		public Date birthday;
		/**
		 * 手机号码
		 */
		public String mobile;
	}

	/**
	 * 通知
	 */
	public static final class PushMsgInfo {
		/**
		 * 通知唯一 id
		 */
		public int id;
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 描述
		 */
		public String desc;
		/**
		 * 游戏id
		 */
		public String gameId;
		/**
		 * 封面图片链接
		 */
		public String iconUrl;
		/**
		 * 详细链接
		 */
		public String detailUrl;
	}

	/**
	 * 错误
	 * 
	 */
	public static class AccountException extends Exception {
		/**
		 * 参数错误
		 */
		public static final String CAUSE_PARAMETERS_ERROR = "PARAMETERS_ERROR";
		/**
		 * 用户名禁止注册
		 */
		public static final String CAUSE_PROHIBITED_USERNAME = "PROHIBIT_REGISTER_USERNAME";
		/**
		 * 用户名禁止修改
		 */
		public static final String CAUSE_PROHIBITED_CHANGE_USERNAME = "PROHIBITED_CHANGE_USERNAME";
		/**
		 * 用户名已存在(注册时)
		 */
		public static final String CAUSE_EXISTED_USERNAME = "REGISTER_EXISTED_USERNAME";
		/**
		 * 用户不存在
		 */
		public static final String CAUSE_USER_NOT_EXIST = "USER_NOT_EXIST";
		/**
		 * 用户信息错误
		 */
		public static final String CAUSE_VERIFY_USER_FAILED = "VERIFY_USER_FAILED";
		/**
		 * 密码错误
		 */
		public static final String CAUSE_PASSWORD_ERROR = "PASSWORD_ERROR";
		/**
		 * 账户登录错误过多
		 */
		public static final String CAUSE_PASSWORD_ERROR_ANYMORE = "PASSWORD_ERROR_ANYMORE";
		/**
		 * 服务器未知错误
		 */
		public static final String CAUSE_SERVER_UNKNOW_ERROR = "SERVER_UNKNOW_ERROR";
		/**
		 * 服务器协议错误
		 */
		public static final String CAUSE_SERVER_PROTOCOL_ERROR = "SERVER_PROTOCOL_ERROR";
		/**
		 * 网络错误
		 */
		public static final String CAUSE_NETWORK_ERROR = "NETWORK_ERROR";
		/**
		 * 已经被当前用户绑定
		 */
		public static final String CAUSE_ALREADY_BOUND_CURRENT_USER = "ALREADY_BOUND_CURRENT_USER";
		/**
		 * 已经被其它用户绑定
		 */
		public static final String CAUSE_ALREADY_BOUND_OTHER_USER = "ALREADY_BOUND_OTHER_USER";
		/**
		 * 未被当前用户绑定
		 */
		public static final String CAUSE_NOT_BIND_CURRENT_USER = "NOT_BIND_CURRENT_USER";
		/**
		 * 没有对应游戏
		 */
		public static final String CAUSE_NO_SUCH_GAME = "NO_SUCH_GAME";
		/**
		 * 没有足够的 credit
		 */
		public static final String CAUSE_NO_ENOUGH_CREDIT = "NO_ENOUGH_CREDIT";

		/**
		 * A fixed serialVersionUID keeps serialized instances readable across builds of this
		 * class.
		 */
		private static final long serialVersionUID = 8582126767742749918L;

		/**
		 * 创建 对应 id 的 错误
		 * 
		 * @param cause
		 *            错误 id. 可在如下常量中寻找: <li><b>PARAMETERS_ERROR</b> : 参数错误</li>
		 *            <li><b>PROHIBIT_REGISTER_USERNAME</b> : 用户名禁止被注册</li>
		 *            <li><b>PROHIBITED_CHANGE_USERNAME</b> : 用户名禁止被修改</li>
		 *            <li><b>REGISTER_EXISTED_USERNAME</b> : 用户名已存在(注册时)</li>
		 *            <li><b>USER_NOT_EXIST</b> : 用户不存在</li>
		 *            <li><b>VERIFY_USER_FAILED</b> : 用户身份验证失败</li>
		 *            <li><b>PASSWORD_ERROR</b> : 密码错误</li>
		 *            <li><b>PASSWORD_ERROR_ANYMORE</b> : 密码错误超过允许数量</li>
		 *            <li><b>SERVER_UNKNOW_ERROR</b> : 服务器错误</li>
		 *            <li><b>SERVER_PROTOCOL_ERROR</b> : 服务器协议错误</li>
		 *            <li><b>NETWORK_ERROR</b> : 网络错误</li>
		 *            <li><b>ALREADY_BOUND_CURRENT_USER</b> : 已经被当前用户绑定</li>
		 *            <li><b>ALREADY_BOUND_OTHER_USER</b> : 已经被其它用户绑定</li>
		 *            <li><b>NOT_BIND_CURRENT_USER</b> : 未被当前用户绑定</li>
		 * @param cause0
		 *            原始错误
		 */
		public AccountException(String cause, Throwable cause0) {
			super(cause0);
		}

		/**
		 * 创建 对应 id 的 错误
		 * 
		 * @param cause
		 *            错误 id. 可在如下常量中寻找: <li><b>PARAMETERS_ERROR</b> : 参数错误</li>
		 *            <li><b>PROHIBIT_REGISTER_USERNAME</b> : 用户名禁止被注册</li>
		 *            <li><b>PROHIBITED_CHANGE_USERNAME</b> : 用户名禁止被修改</li>
		 *            <li><b>REGISTER_EXISTED_USERNAME</b> : 用户名已存在(注册时)</li>
		 *            <li><b>USER_NOT_EXIST</b> : 用户不存在</li>
		 *            <li><b>VERIFY_USER_FAILED</b> : 用户身份验证失败</li>
		 *            <li><b>PASSWORD_ERROR</b> : 密码错误</li>
		 *            <li><b>PASSWORD_ERROR_ANYMORE</b> : 密码错误超过允许数量</li>
		 *            <li><b>SERVER_UNKNOW_ERROR</b> : 服务器错误</li>
		 *            <li><b>SERVER_PROTOCOL_ERROR</b> : 服务器协议错误</li>
		 *            <li><b>NETWORK_ERROR</b> : 网络错误</li>
		 *            <li><b>ALREADY_BOUND_CURRENT_USER</b> : 已经被当前用户绑定</li>
		 *            <li><b>ALREADY_BOUND_OTHER_USER</b> : 已经被其它用户绑定</li>
		 *            <li><b>NOT_BIND_CURRENT_USER</b> : 未被当前用户绑定</li>
		 */
		public AccountException(String cause) {
		}

		/**
		 * 创建 原始错误
		 * 
		 * @param cause0
		 */
		public AccountException(Throwable cause0) {
			super(cause0);
		}
	}
}
