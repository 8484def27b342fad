/*
 * Volley success callback for a password change. The body is parsed into AccountModifyPassword and
 * passed to DEResponse.onSuccessful, then the account preferences file is moved into the app's
 * configuration directory. The file step has its own try block, so a failed move is only printed
 * and never becomes onFailed after success was already reported. Parsing errors, and exceptions
 * thrown by onSuccessful, go to onFailed.
 */
package com.zenverex.vr.sdk.account;

import com.android.volley.Response;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.FileRemover;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.vr.entity.AccountModifyPassword;
import com.zenverex.vr.sdk.appstore.DEResponse;

import java.io.File;

class ModifyPasswordResponseListener implements Response.Listener<String> {
	
	final AccountOperator accountOperator;
	
	private final DEResponse deresponse;
	
	ModifyPasswordResponseListener(AccountOperator accountOperator,DEResponse deresponse){
		this.accountOperator = accountOperator;
		this.deresponse = deresponse;
	}

	@Override
	public void onResponse(String response) {
		DebugLog.debug("Response", response);
	
		try {
			new JsonUtil2();
			AccountModifyPassword accountModifyPassword = JsonUtil2.fromJson(response, AccountModifyPassword.class);
			
			deresponse.onSuccessful(accountModifyPassword);
			
			// 处理账户配置文件
        	try {
        	File config = new File(AppPaths.configDir);
        	// mkdir creates only the last path segment and its result is ignored, so the parent of
        	// AppPaths.configDir must already exist for the move target to be present.
        	if(!config.exists()){
        		config.mkdir();
        	}
        	
        	FileRemover.move(new File("data/data/com.zenverex.tvbox/shared_prefs/Config_Account.xml"), config, true);
        	} catch (Exception fileError) {
        		fileError.printStackTrace();
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();

			deresponse.onFailed(e);
		}
		
	}

}
