/*
 * Volley string request for a password change. getParams builds the form body from the user model,
 * the modifypassword action, uid and ticket, then adds the new and old password only when each is
 * present. A fixed User-Agent header is sent, and the listeners passed in receive the result.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenverex.d.metadata.StringUtils;

import java.util.HashMap;
import java.util.Map;

class ModifyPasswordRequest extends StringRequest{
	
	final AccountOperator accountOperator;
	private final String uid;
	private final String ticket;
	private final String password;
	private final String oldpassword;
	
	ModifyPasswordRequest(AccountOperator accountOperator,int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,String uid, String ticket,String password,String oldpassword) {
		super(method, url, listener, errorListener);
		this.accountOperator = accountOperator;
		this.uid = uid;
		this.ticket = ticket;
		this.password = password;
		this.oldpassword = oldpassword;
	}
	
	@Override
	protected Map<String, String> getParams()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("model", "user");
        map.put("action", "modifypassword");
        map.put("uid", uid);
        map.put("ticket", ticket);
        // Each password field is added only when StringUtils.isEmpty reports it as not empty; for
        // example, password "abc" with an empty oldpassword gives a body of model, action, uid,
        // ticket and password only.
        if(!StringUtils.isEmpty(password)) map.put("password", password);
        if(!StringUtils.isEmpty(oldpassword)) map.put("oldpassword", oldpassword);
        return map;
    }
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is returned on each call, holding only the User-Agent header.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "xjappstore");
		return headers;
	}

}
