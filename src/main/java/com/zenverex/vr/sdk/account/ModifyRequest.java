/*
 * Volley string request that edits a user's profile. getParams always sends the user model, the
 * modify action, uid and ticket, then adds each optional field only when it is not empty, so
 * absent fields are left out of the body. A fixed User-Agent header is set, and results go to the
 * listeners passed in.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.d.metadata.StringUtils;
import com.zenverex.vr.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

class ModifyRequest extends StringRequest{
	
	final AccountOperator accountOperator;
	private final String uid;
	private final String ticket;
	private final String username;
	private final String password;
	private final String sex;
	private final String birthday;
	private final String moblie;
	
	ModifyRequest(AccountOperator accountOperator,int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,String uid, String ticket,String username,String password,String sex,String birthday,String moblie) {
		super(method, url, listener, errorListener);
		this.accountOperator = accountOperator;
		this.uid = uid;
		this.ticket = ticket;
		this.username = username;
		this.password = password;
		this.sex = sex;
		this.birthday = birthday;
		this.moblie = moblie;
	}
	
	@Override
	protected Map<String, String> getParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("model", "user");
        map.put("action", "modify");
        map.put("uid", uid);
        map.put("ticket", ticket);
        if(!StringUtils.isEmpty(username)) map.put("username", username);
        // The password is sent as the string returned by MD5Util.getMD5String, not as typed; an
        // empty password adds no field and MD5Util is not called.
        if(!StringUtils.isEmpty(password)) map.put("password",MD5Util.getMD5String(password));
        if(!StringUtils.isEmpty(sex)) map.put("sex", sex);
        if(!StringUtils.isEmpty(birthday)) map.put("birthday", birthday);
        // The value is held in moblie but sent under the key mobile; for example, username "amy"
        // and mobile "123" with the rest empty give model, action, uid, ticket, username and
        // mobile.
        if(!StringUtils.isEmpty(moblie)) map.put("mobile", moblie);
        return map;
    }
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only the User-Agent header is supplied; a new map is built on every call.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "xjappstore");
		return headers;
	}

}
