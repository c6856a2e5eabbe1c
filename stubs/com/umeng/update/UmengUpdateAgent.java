// Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update): the update check knows
// no newer version of the app, so it answers UpdateStatus.No (or UpdateStatus.NoneWifi when it
// may only check over Wi-Fi and there is none), on the main thread.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;
	private static boolean updateOnlyWifi = true;
	/** Whether a found update is shown in a dialog; the stand-in never finds one. */
	private static boolean updateAutoPopup = true;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	/** Checks for an update; the listener set now receives the answer. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		final int status = updateOnlyWifi && !isWifiConnected(context) ? UpdateStatus.NoneWifi
				: UpdateStatus.No;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, null);
				}
			}
		});
	}

	private static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
