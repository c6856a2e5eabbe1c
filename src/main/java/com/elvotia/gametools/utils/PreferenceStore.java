/*
 * Reads and writes boolean settings in one private SharedPreferences file, opened from the
 * application context on every call.
 */
package com.elvotia.gametools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvotia.gametools.GlobalApplication;

/**
 * 程序设置存储
 */
public class PreferenceStore {

	private static final String NAME = "gametools_settings";

	private static SharedPreferences preferences() {
		return GlobalApplication.context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static void put(String key, boolean value) {
		// commit writes synchronously, blocking the calling thread until the value is stored.
		preferences().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences().getBoolean(key, defValue);
	}
}
