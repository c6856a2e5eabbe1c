/*
 * Checks whether a package is installed through the application context, so callers need no
 * Context; a null or empty name gives false.
 */
package com.elvotia.gametools.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elvotia.gametools.GlobalApplication;

public class PackageNameUtils {

	/**
	 * 判断程序是否已安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalled(String packageName) {
		boolean installed = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				GlobalApplication.context.getPackageManager().getPackageInfo(packageName, 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}
}
