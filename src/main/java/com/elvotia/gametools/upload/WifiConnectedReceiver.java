/*
 * On each network broadcast, starts ArchiveService only when ArchiveParamFactory reports the
 * current network type as Wi-Fi; all other network types are ignored.
 */
package com.elvotia.gametools.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elvotia.gametools.utils.ArchiveParamFactory;

/**
 * 网络切换广播: 连上WiFi时启动上传服务, 上传等待WiFi的存档
 */
public class WifiConnectedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ArchiveParamFactory.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
			context.startService(new Intent(context, ArchiveService.class));
		}
	}
}
