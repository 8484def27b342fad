/*
 * Validates account, password, name and phone input from EditText fields, and fetches a
 * one-character flag over HTTP. Each validator reads the field's current text and runs its checks
 * in a fixed order. On the first failure it shakes the field with AnimationUtil.shakeAnimation(),
 * shows a toast naming the problem, and returns false; it returns true only when every check
 * passes. The validators animate views and show toasts, so they belong on the UI thread, while
 * getAdShowFlag makes a blocking network request.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.vr.R;
import com.zenverex.vr.sdk.account.AccountData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ConditionUtil {
	/**
	 * Minimum character count for the login account and password checks, neither of which has an
	 * upper bound.
	 */
	private static final int COMMON_LIMIT_LENGTH = 6;
	/**
	 * Fallback that getAdShowFlag returns when the request fails, the status is not 200, or the
	 * body is not exactly one character.
	 */
	private static String IS_SHOW = "0";

	// 用户输入验证
	public static boolean isLoginAccountNum(Context context, EditText editText) {
		boolean result = false;
		// Empty text gets the null tip, 1 to 5 characters get the count tip, and 6 or more pass;
		// for example "abc12" fails and "abc123" passes.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.login_limit_tip_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (editText.getText().length() < COMMON_LIMIT_LENGTH && editText.getText().length() > 0) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.login_limit_tip_count), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 密码验证
	public static boolean isLoginAccountPassword(Context context, EditText EditText) {
		boolean result = false;
		// Same order and messages as the account check: empty first, then fewer than 6 characters,
		// with no maximum or character rule.
		if (TextUtils.isEmpty(EditText.getText().toString())) {
			EditText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.login_limit_tip_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (EditText.getText().length() < COMMON_LIMIT_LENGTH && EditText.getText().length() > 0) {
			EditText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.login_limit_tip_count), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 电话号码验证
	public static boolean isPhoneNum(Context context, EditText editText) {
		boolean result = false;
		// Only the length is checked, so any 11 characters pass, letters included; isTelValid adds
		// a digit pattern.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			DownloadPathPreferences.showToast(context, context.getString(R.string.register_phone_null));
			result = false;
		} else if (editText.getText().toString().length() != 11) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			DownloadPathPreferences.showToast(context, context.getString(R.string.input_phone_hint));
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// 用户名验证
	public static boolean isNameValid(Context context, EditText editText) {
		boolean result = false;
		if (TextUtils.isEmpty(editText.getText().toString())) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.register_name_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!editText.getText().toString().matches("[A-Za-z0-9\u4e00-\u9fa5]+$")) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.register_name_illstate), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			final int LOW = 6;
			final int HIGH = 16;
			try { // 按GBK编码计算字节长度
				// GBK takes 1 byte per ASCII character and 2 per ideograph, so with the 6 to 16
				// byte window 3 ideographs (6 bytes) pass, while "abc" (3 bytes) or 9 ideographs
				// (18 bytes) fail. If GBK is unsupported, the exception is only printed and
				// validation continues without this check.
				if (editText.getText().toString().getBytes("gbk").length < LOW || editText.getText().toString().getBytes("gbk").length > HIGH) {
					editText.startAnimation(AnimationUtil.shakeAnimation());
					Toast.makeText(context, context.getString(R.string.input_name_hint), Toast.LENGTH_SHORT).show();
					result = false;
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 用户名是否重复校验
			if ((editText.getText().toString().split(context.getString(R.string.user)).length == 2) && editText.getText().toString().split(context.getString(R.string.user))[1].matches("[0-9]+")) {
				editText.startAnimation(AnimationUtil.shakeAnimation());
				Toast.makeText(context, context.getText(R.string.account_name_used), Toast.LENGTH_SHORT).show();
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获取指定字符串的长度，中文字符按2计算
	 * 
	 * @param str
	 */
	private static int length(String str) {
		// Adds 2 for each character from U+0391 to U+FFE5 and 1 for any other, so "ab" plus two
		// such characters gives 6.
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
				length += 2;
			} else {
				length += 1;
			}
		}
		return length;
	}

	// 密码验证
	public static boolean isPasswordValid(Context context, EditText editText) {

		boolean result = false;

		if (TextUtils.isEmpty(editText.getText().toString())) {
			editText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.register_password_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			final int LOW = 6;
			final int HIGH = 16;
			try { // 按GBK编码计算字节长度
				// Same 6 to 16 GBK-byte window as names, with no character rule.
				if (editText.getText().toString().getBytes("gbk").length < LOW || editText.getText().toString().getBytes("gbk").length > HIGH) {
					editText.startAnimation(AnimationUtil.shakeAnimation());
					Toast.makeText(context, context.getString(R.string.register_password_limit_count), Toast.LENGTH_SHORT).show();
					result = false;
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}

	// 重复密码
	public static boolean isRePasswordValid(Context context, EditText orientEditText, EditText appendEditText) {
		boolean result = false;
		// Only the confirmation field is checked for emptiness and length. The first field is only
		// compared afterwards, so a short confirmation gets the length message even when it also
		// differs.
		if (TextUtils.isEmpty(appendEditText.getText().toString())) {
			appendEditText.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.register_password_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			final int LOW = 6;
			final int HIGH = 16;
			try { // 按GBK编码计算字节长度
				if (appendEditText.getText().toString().getBytes("gbk").length < LOW || appendEditText.getText().toString().getBytes("gbk").length > HIGH) {
					appendEditText.startAnimation(AnimationUtil.shakeAnimation());
					Toast.makeText(context, context.getString(R.string.register_password_limit_count), Toast.LENGTH_SHORT).show();
					result = false;
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (!appendEditText.getText().toString().equals(orientEditText.getText().toString())) {
				appendEditText.startAnimation(AnimationUtil.shakeAnimation());
				Toast.makeText(context, context.getString(R.string.register_repassword_not_same), Toast.LENGTH_SHORT).show();
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	// 新旧密码
	public static boolean isComparePasswordValid(Context context, EditText oldpass, EditText pass) {
		boolean result = false;
		new AccountData(context);
		// Fails only when old and new texts are equal; emptiness and length are left to the other
		// validators.
		if (oldpass.getText().toString().equals(pass.getText().toString())) {
			pass.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getString(R.string.the_same_to_password), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isTelValid(Context context, EditText mET) {

		boolean result = false;

		// Checks run in order: empty, then not exactly 11 characters, then not a 1 followed by ten
		// digits; "2345678901a" reaches and fails the last check.
		if (TextUtils.isEmpty(mET.getText().toString())) {
			mET.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getResources().getString(R.string.register_phone_null), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (mET.getText().length() != 11) {
			mET.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getResources().getString(R.string.input_phone_hint), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!mET.getText().toString().matches("1[0-9]{10}")) {
			mET.startAnimation(AnimationUtil.shakeAnimation());
			Toast.makeText(context, context.getResources().getString(R.string.input_phone_hint), Toast.LENGTH_SHORT).show();
			result = false;
		} else {
			result = true;
		}

		return result;
	}
	
	public static String getAdShowFlag(String httpUrl){
		String ret = IS_SHOW;
		// The client is closed in the finally block, so it is released after a success, a non-200
		// status or an IOException.
		AndroidHttpClient httpclient = AndroidHttpClient.newInstance(null);
		HttpGet httpget = new HttpGet(httpUrl);
		try {
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The whole body is read as text. Any other length, such as "10" or an empty body,
				// falls back to IS_SHOW.
				ret = EntityUtils.toString(response.getEntity());
				if (ret == null || ret.length() != 1) {
					ret = IS_SHOW;
				} 
			} 
		} catch (IOException e) {
			// 请求失败时返回默认值
		} finally {
			httpclient.close();
		}
		return ret;
	}
	
}
