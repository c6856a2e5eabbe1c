/*
 * Lists installed non-system apps that have a launcher entry, and resolves their icons.
 * getInstalledApps walks every installed package, applies the optional AppFilter, and copies
 * label, package name and version into a SimpleAppInfo for each kept package. fillIcons then fills
 * any missing icons in a list of IconAppInfo through getAppIcon, which falls back to a default
 * drawable when the package cannot be found.
 */
package com.elvotia.gametools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.info.IconAppInfo;
import com.elvotia.gametools.info.SimpleAppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppIconUtils {
	public static List<SimpleAppInfo> getInstalledApps(Context context,
			AppFilter filter) {
		List<SimpleAppInfo> appInfos = new ArrayList<SimpleAppInfo>();
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// The filter runs first, so rejected packages skip the launcher-activity lookup.
			if (matchesFilter(filter, packageInfo.packageName)) {
				String launcherActivity = AppCheckUtil.getLauncherActivity(context,
						packageInfo.packageName);
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				// Drops packages without a launcher activity, without ApplicationInfo, or with
				// FLAG_SYSTEM set; updated system apps also keep FLAG_SYSTEM, so they are dropped
				// too.
				if (launcherActivity == null || applicationInfo == null
						|| (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}
				SimpleAppInfo appInfo = new SimpleAppInfo();
				appInfo.setLabel(applicationInfo.loadLabel(packageManager)
						.toString());
				appInfo.setPackageName(packageInfo.packageName);
				appInfo.setVersionName(packageInfo.versionName);
				appInfo.setVersionCode(packageInfo.versionCode);
				appInfos.add(appInfo);
			}
		}

		return appInfos;
	}

	private static boolean matchesFilter(AppFilter filter, String pname) {
		// A null filter accepts every package.
		return filter == null ? true : filter.accept(pname);
	}

	public static void fillIcons(Context context,
			List<? extends IconAppInfo> infos) {
		if (infos != null) {
			for (IconAppInfo info : infos) {
				// Only entries without an icon are looked up, so icons already set are kept; a
				// null list is ignored.
				if (info.getIcon() == null) {
					Drawable icon = getAppIcon(context, info.getPackageName());
					info.setIcon(icon);
				}
			}
		}
	}

	public static Drawable getAppIcon(Context context, String pname) {
		return getAppIcon(context, pname, R.drawable.default_icon);
	}

	public static Drawable getAppIcon(Context context, String pname,
			int defResId) {
		Drawable drawable = null;
		// A null or empty package name returns null without using the default. A missing package
		// returns the default drawable only when defResId is positive, otherwise null.
		if (!TextUtils.isEmpty(pname)) {
			try {
				drawable = context.getPackageManager()
						.getApplicationIcon(pname);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logError("获取程序图片异常!", e);
				if (defResId > 0) {
					drawable = context.getResources().getDrawable(defResId);
				}
			}
		}
		return drawable;
	}
}
