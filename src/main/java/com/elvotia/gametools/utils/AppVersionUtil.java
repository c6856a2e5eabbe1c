/*
 * Returns this app's versionCode, looked up once and then cached in a static field.
 */
package com.elvotia.gametools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtil {

	private static int versionCode;
	
	/**
	 * 获取当前程序的版本号(versionCode)
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// A value of 0 or less means not loaded yet; if the lookup fails the value stays 0 and the
		// next call retries.
		if (versionCode <= 0) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logError("获取当前程序版本号异常!", e);
			}
		}
		return versionCode;
	}
}
