/*
 * Stores the signed-in user's UID, ticket, profile fields, avatar URL and password in the
 * "Config_Account" SharedPreferences file. Each setter writes one key with a synchronous commit,
 * and each getter returns a default when its key is absent. Registration is inferred from a
 * non-zero UID. The password is kept Base64-encoded through Utils.
 */
package com.zenverex.vr.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人信息
 * 
 * 
 */
public class AccountData {
	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	private SharedPreferences mConfig;

	public AccountData(Context context) {
		// MODE_MULTI_PROCESS makes the preferences reload when other processes of the app change
		// the file.
		mConfig = context.getSharedPreferences("Config_Account",
				Context.MODE_MULTI_PROCESS);
	}

	// 是否已经注册
	public boolean isRegist() {
		// The stored UID defaults to 0, so any non-zero value, even a negative one, counts as
		// registered.
		return mConfig.getLong("UID", 0) == 0 ? false : true;
	}

	// 是否首次修改密码
	public boolean isFirstModifyPassword() {
		// Stays true until setIsFirstModifyPassword(false) is called.
		return mConfig.getBoolean("MODIFY_PASSWORD", true);
	}

	public void setIsFirstModifyPassword(boolean isFirst) {
		// commit() writes synchronously and blocks the caller until the file is saved.
		mConfig.edit().putBoolean("MODIFY_PASSWORD", isFirst).commit();
	}

	// 获取用户编号
	public long getUID() {
		return mConfig.getLong("UID", 0);
	}

	public void setUID(long uid) {
		mConfig.edit().putLong("UID", uid).commit();
	}

	// 获取用户标志
	public String getTicket() {
		// The ticket is null when absent, unlike the name, which defaults to "Guest".
		return mConfig.getString("TICKET", null);
	}

	public void setTicket(String ticket) {
		mConfig.edit().putString("TICKET", ticket).commit();
	}

	// 获取用户名
	public String getName() {
		return mConfig.getString("NAME", "Guest");
	}

	public void setName(String name) {
		mConfig.edit().putString("NAME", name).commit();
	}

	// 获取性别
	public String getSex() {
		return mConfig.getString("SEX", "0");
	}

	public void setSex(String sex) {
		mConfig.edit().putString("SEX", sex).commit();
	}

	// 获取手机号码
	public String getTel() {
		return mConfig.getString("TEL", "");
	}

	public void setTel(String tel) {
		mConfig.edit().putString("TEL", tel).commit();
	}

	// 获取生日
	public String getBirthday() {
		// When absent, the default is today's date, formatted at call time, so it changes from day
		// to day.
		return mConfig.getString("BIRTHDAY",
				BIRTHDAY_FORMAT.format(new Date()));
	}

	public void setBirthday(String birthday) {
		mConfig.edit().putString("BIRTHDAY", birthday).commit();
	}

	// 设置密码
	public void setPassword(String password) {
		mConfig.edit().putString("PASSWORD", Utils.base64Encode(password))
				.commit();
	}

	// 获取密码
	public String getPassword() {
		// If no password was ever stored, null reaches base64Decode, which throws
		// IllegalStateException.
		return Utils.base64Decode(mConfig.getString("PASSWORD", null));
	}

	/**
	 * 获取头像
	 * 
	 * @return 头像地址
	 */
	public String getAvatar() {
		return mConfig.getString("AVATAR", "");
	}

	/**
	 * 保存头像地址
	 * 
	 * @param url
	 */
	public void setAvatar(String url) {
		mConfig.edit().putString("AVATAR", url).commit();
	}

}
