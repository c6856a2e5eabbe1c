/*
 * Reads an Android system property by calling the hidden SystemProperties.get through reflection;
 * any failure is logged and yields null.
 */
package com.elvotia.gametools.utils;

import java.lang.reflect.Method;

public class PropertyUtils {

	/**
	 * 读取系统属性(android.os.SystemProperties)
	 * 
	 * @param key
	 * @return 属性值, 读取失败时为null
	 */
	public static String getProperty(String key) {
		String value = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			value = (String) get.invoke(null, key);
		} catch (Exception e) {
			Logger.logError("读取系统属性异常: " + key, e);
		}
		return value;
	}
}
