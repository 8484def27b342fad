/*
 * Static helpers for the account code. httpPost sends a UTF-8 form POST with a fixed User-Agent
 * through a new DefaultHttpClient and returns the whole response body as a UTF-8 string. It shuts
 * that client down afterwards. The other methods parse a reply that must be a JSON object,
 * Base64-encode and decode strings, and produce an uppercase MD5 hex digest.
 */
package com.zenverex.vr.sdk.account;

import android.text.TextUtils;
import android.util.Base64;

import com.zenverex.d.metadata.DebugLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

	// POST 请求
	public static String httpPost(String url, List<? extends NameValuePair> parameters, int connectionTimeoutSec, int socketTimeoutSec)
			throws ClientProtocolException, IOException {
		// A new client is built for each call, and the outer finally shuts down its connection
		// manager, so no connection outlives the call.
		final HttpClient client = httpClient(connectionTimeoutSec, socketTimeoutSec);
		try {
			// The request runs before the logging loop, so if execute throws, no parameters are
			// logged.
			final HttpResponse response = client.execute(genHttpPost(url, parameters));
			for (NameValuePair nameValuePair : parameters) {
				if (!TextUtils.isEmpty(nameValuePair.getName()))
					DebugLog.debug("----NAME----->>>", nameValuePair.getName());
				else
					DebugLog.debug("----NAME----->>>", "NULL");
				// 参数值可能含密码或 ticket，不输出明文
				if (!TextUtils.isEmpty(nameValuePair.getValue()))
					DebugLog.debug("----VALUE----->>>", "***");
				else
					DebugLog.debug("----VALUE----->>>", "NULL");
			}
			final InputStream stream = response.getEntity().getContent();
			String content;
			try {
				content = parseInputStream(stream);
			} finally {
				stream.close();
			}
			// 返回内容可能含 ticket，仅输出长度
			DebugLog.debug("----CONTENT----->>>", String.valueOf(content.length()));
			return content;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	// 解析 HTTP 返回内容
	private static String parseInputStream(InputStream inputStream) throws IOException {
		final BufferedInputStream in = new BufferedInputStream(inputStream);
		// The buffer starts at 50 bytes and grows as needed. Bytes are read one at a time through
		// the buffered stream until read() returns -1.
		final ByteArrayBuffer buffer = new ByteArrayBuffer(50);
		while (true) {
			final int value = in.read();
			if (value == -1) {
				break;
			}
			buffer.append(value);
		}
		// The body is decoded only once, after every byte is collected, so a multi-byte UTF-8 char
		// is never split.
		return EncodingUtils.getString(buffer.toByteArray(), "UTF-8");
	}

	// 生成 HTTP POST 请求
	private static HttpPost genHttpPost(String url, List<? extends NameValuePair> parameters) {
		final HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent", "xjappstore");
		try {
			// The pairs are encoded as name=value joined by '&', in list order. The catch is not
			// reached in practice because UTF-8 is always supported.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
		return httpPost;
	}

	// 设置超时时间
	private static HttpClient httpClient(int connectionTimeoutSec, int socketTimeoutSec) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Seconds are converted to milliseconds: 10 becomes 10000. In HttpClient a value of 0
		// means no timeout.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutSec * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutSec * 1000);
		return new DefaultHttpClient(httpParameters);
	}

	public static JSONObject parseJSONObjectForHtml(String response) throws JSONException {
		final JSONTokener tokener = new JSONTokener(response);
		try {
			// nextValue reads only the first JSON value, and any trailing text is ignored. If that
			// value is an array or a string, the cast fails and is rethrown as JSONException, so
			// callers handle a single exception type.
			return (JSONObject) tokener.nextValue();
		} catch (ClassCastException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public static String base64Encode(String value) {
		try {
			// Base64.DEFAULT inserts a newline every 76 output chars and at the end.
			return Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}

	public static String base64Decode(String value) {
		// Null or empty input throws IllegalStateException instead of returning an empty string.
		if (TextUtils.isEmpty(value)) {
			throw new IllegalStateException();
		}
		// The decoded bytes are turned into text with the platform default charset.
		return new String(Base64.decode(value, Base64.DEFAULT));
	}

	public static String md5Encode(String value) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));

		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// Each byte is masked to 0..255, and values below 0x10 get a leading zero, so 0x0A
			// becomes "0a" rather than "a". The 16 digest bytes therefore always give 32 hex
			// chars.
			if ((0xFF & hash[i]) < 0x10)
				hex.append("0" + Integer.toHexString((0xFF & hash[i])));
			else
				hex.append(Integer.toHexString(0xFF & hash[i]));
		}

		// Only the letters a to f are affected, so the uppercasing locale makes no difference to
		// the result.
		return hex.toString().toUpperCase(Locale.CHINA);
	}
}
