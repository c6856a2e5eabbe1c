/*
 * Broadcast receiver that ApplicationStore registers for package add, remove and replace. It takes
 * the package name from the intent's package: URI and passes it to
 * ApplicationStore.onPackageChanged.
 */
package com.elvotia.gametools.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 程序安装、卸载、更新广播
 */
class PackageChangeReceiver extends BroadcastReceiver {

	final ApplicationStore store;

	PackageChangeReceiver(ApplicationStore store) {
		this.store = store;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		// For package:com.example.game the scheme-specific part is com.example.game. Intents with
		// no data are ignored.
		String packageName = data == null ? null : data.getSchemeSpecificPart();
		if (packageName != null) {
			store.onPackageChanged(packageName);
		}
	}
}
