/*
 * Singleton cache of installed packages keyed by package name. It is built by one full
 * PackageManager scan when the instance is created, and kept current by a PackageChangeReceiver
 * registered on the application context. Each broadcast re-reads only the changed package through
 * onPackageChanged, which updates the map and then calls onFinish on every registered
 * StoreListener. All map access holds the apps lock. Listeners sit in a copy-on-write list, so
 * they can be added or removed while a notification loop runs.
 */
package com.elvotia.gametools.store;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已安装程序仓库: 按包名保存已安装程序的信息, 程序安装、卸载或更新时通知监听者
 */
public class ApplicationStore {

	/**
	 * Created lazily by getInstance. The constructor also registers a broadcast receiver, so each
	 * extra instance would register another one.
	 */
	private static ApplicationStore instance;

	private final Context context;

	private final Map<String, AppInfo> apps = new HashMap<String, AppInfo>();

	private final List<StoreListener> listeners = new CopyOnWriteArrayList<StoreListener>();

	private ApplicationStore(Context context) {
		// The application context is kept, so this process-wide singleton does not hold on to an
		// Activity; the receiver is also registered on it.
		this.context = context.getApplicationContext();
		// The first scan finishes on the calling thread before the receiver exists.
		load();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		// Package broadcasts carry package:<name> data URIs; without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		PackageChangeReceiver receiver = new PackageChangeReceiver(this);
		// On Android 13 and later the overload with flags is used to declare the receiver
		// exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, filter);
		}
	}

	public static synchronized ApplicationStore getInstance() {
		if (instance == null) {
			instance = new ApplicationStore(GlobalApplication.context);
		}
		return instance;
	}

	/**
	 * 重新读取所有已安装程序
	 */
	public void load() {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		// Built outside the lock and swapped in under it, so readers see the whole old map or the
		// whole new one, never a half-filled one.
		Map<String, AppInfo> loaded = new HashMap<String, AppInfo>();
		for (PackageInfo packageInfo : packageInfos) {
			loaded.put(packageInfo.packageName, toAppInfo(pm, packageInfo));
		}
		synchronized (apps) {
			apps.clear();
			apps.putAll(loaded);
		}
	}

	/**
	 * @param packageName
	 * @return 未安装时返回null
	 */
	public AppInfo getAppInfo(String packageName) {
		synchronized (apps) {
			return apps.get(packageName);
		}
	}

	public boolean isInstalled(String packageName) {
		return getAppInfo(packageName) != null;
	}

	public void registerListener(StoreListener listener) {
		// A null or already-registered listener is ignored, so each listener is called once per
		// change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(StoreListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 程序安装、卸载或更新后重新读取该程序并通知监听者
	 */
	final void onPackageChanged(String packageName) {
		PackageManager pm = context.getPackageManager();
		AppInfo appInfo = null;
		try {
			// A NameNotFoundException means the package is gone, as after PACKAGE_REMOVED. appInfo
			// stays null and the entry is removed below.
			appInfo = toAppInfo(pm, pm.getPackageInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logDebug("程序已卸载: " + packageName);
		}
		synchronized (apps) {
			if (appInfo == null) {
				apps.remove(packageName);
			} else {
				apps.put(packageName, appInfo);
			}
		}
		// Called once per broadcast, after the map update, for an add, a removal or a replacement.
		// Listeners get no package name and must query the store again.
		for (StoreListener listener : listeners) {
			listener.onFinish();
		}
	}

	private AppInfo toAppInfo(PackageManager pm, PackageInfo packageInfo) {
		AppInfo appInfo = new AppInfo();
		appInfo.setPackageName(packageInfo.packageName);
		appInfo.setVersionName(packageInfo.versionName);
		appInfo.setVersionCode(packageInfo.versionCode);
		// With no ApplicationInfo the label falls back to the package name.
		if (packageInfo.applicationInfo != null) {
			appInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
		} else {
			appInfo.setAppName(packageInfo.packageName);
		}
		return appInfo;
	}
}
