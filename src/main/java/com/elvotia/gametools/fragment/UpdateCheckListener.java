/*
 * Turns the update library's check result into a short toast on the fragment's activity. Only the
 * Yes, No, NoneWifi and Timeout statuses have a message; any other status shows nothing.
 */
package com.elvotia.gametools.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.elvotia.gamearchive.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 菜单中手动检查更新的结果, 以 Toast 提示.
 */
class UpdateCheckListener implements UmengUpdateListener {

	final MyGameView fragment;

	UpdateCheckListener(MyGameView fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		Activity activity = fragment.getActivity();
		// 页面已关闭时不再提示
		if (activity == null) {
			return;
		}
		String message;
		switch (updateStatus) {
		case UpdateStatus.Yes:
			// update_found takes the version as its format argument; a missing response fills it
			// with an empty string.
			message = activity.getString(R.string.update_found, updateInfo == null ? "" : updateInfo.version);
			break;
		case UpdateStatus.No:
			message = activity.getString(R.string.update_latest);
			break;
		case UpdateStatus.NoneWifi:
			message = activity.getString(R.string.update_none_wifi);
			break;
		case UpdateStatus.Timeout:
			message = activity.getString(R.string.update_timeout);
			break;
		// Statuses not listed above end here without a toast.
		default:
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
