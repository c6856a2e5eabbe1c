/*
 * Resolves string resources through the application context, so callers need no Context.
 */
package com.elvotia.gametools.utils;

import com.elvotia.gametools.GlobalApplication;

public class ResourceUtils {

	public static String getString(int resId) {
		return GlobalApplication.context.getString(resId);
	}
}
