package com.zenverex.d.metadata;

import com.google.gson.Gson;

/** JSON to objects and back, over gson. */
public class JsonUtil2 {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
