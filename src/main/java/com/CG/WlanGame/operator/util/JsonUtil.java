/*
 * Gson helpers that turn a JSON string into an object of a given class and give null for null or
 * blank input. getJsonData lets parse errors propagate, while jsonToObj prints them and returns
 * null.
 */
package com.CG.WlanGame.operator.util;

import com.google.gson.Gson;

public class JsonUtil{ 

	public static <T> T getJsonData(String input, Class<T> clazz) {
		T t = null;
		if (input != null && !ConstantConfig.isNullOrEmpty(input)) {
			Gson gson = new Gson();
			t = gson.fromJson(input, clazz);
		}
		return t;

	}
	
	 public static <T> T jsonToObj(String jsonStr,Class<T> clazz) {
        T t = null;
		if (jsonStr != null && !ConstantConfig.isNullOrEmpty(jsonStr)) {
			Gson gson = new Gson();
			try{
			t = gson.fromJson(jsonStr, clazz);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return t;
    }
	 
}
