/*
 * Converts JSON text to instances of a given class with Gson. Both methods return null for null or
 * empty input and differ only in how they handle failures.
 */
package com.zenverex.vr.util;

import com.google.gson.Gson;
import com.zenverex.d.metadata.DebugLog;

/**
 * @Description  json工具类
 */
public class JsonUtil {

	/**将字符串转换为指定类型的实例*/
	public static <T> T getJsonData(String json, Class<T> cls){
		if(json==null || StringUtil.isNullOrEmpty(json)){
			return null;
		}
 		Gson gson = new Gson();
		// Malformed JSON throws from here to the caller.
		return gson.fromJson(json, cls);
	}

	/**
	 * 解析json字符串，生成相应类型的数据
	 * @param jsonStr
	 * @param cls
	 * @param <T>
	 * @return
     */
	public static <T> T jsonToObj(String jsonStr, Class<T> cls) {
		T t = null;
		if(jsonStr==null || StringUtil.isNullOrEmpty(jsonStr)){
			return t;
		}
		Gson gson = new Gson();
		try {
			// Parse errors are caught here and give null.
			t = gson.fromJson(jsonStr, cls);
		}catch (Exception e){
			e.printStackTrace();
			DebugLog.info("JsonUtil","json解析出错");
		}
		return t;
	}
}
