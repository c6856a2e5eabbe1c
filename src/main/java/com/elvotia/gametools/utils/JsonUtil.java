package com.elvotia.gametools.utils;

import com.google.gson.Gson;

/**
 * JSON转换工具
 */
public class JsonUtil {
	/**
	 * 转换成JSON字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJson(Object obj) {
		String json = null;
		if (obj != null) {
			json = new Gson().toJson(obj);
		}
		return json;
	}

	/**
	 * 将JSON转换成对应的对象
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T obj = null;
		if (json != null && clazz != null) {
			obj = new Gson().fromJson(json, clazz);
		}
		return obj;
	}
}
