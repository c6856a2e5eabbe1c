/*
 * Looks up the activity that the package manager would start for a package from the launcher.
 */
package com.elvotia.gametools.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AppCheckUtil {

	/**
	 * 获取程序的启动入口
	 * 
	 * @param context
	 * @param packageName
	 * @return 启动Activity的类名, 程序无法从桌面启动时返回null
	 */
	public static String getLauncherActivity(Context context, String packageName) {
		// Stays null for a null or empty package name, for a package with no launch intent, and
		// for an intent without a component.
		String launcherActivity = null;
		if (!TextUtils.isEmpty(packageName)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null) {
				ComponentName component = launch.getComponent();
				if (component != null) {
					launcherActivity = component.getClassName();
				}
			}
		}
		return launcherActivity;
	}
}
