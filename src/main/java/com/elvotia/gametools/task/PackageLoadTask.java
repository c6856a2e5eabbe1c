/*
 * AsyncTask that, on a worker thread, optionally rescans installed apps through
 * ApplicationStore.load, then builds the PackageList list and hands it to the listener on the main
 * thread. setForce and setListener take effect only when called before execute, since
 * doInBackground and onPostExecute read the fields.
 */
package com.elvotia.gametools.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elvotia.gametools.data.PackageList;
import com.elvotia.gametools.db.PackageBean;
import com.elvotia.gametools.store.ApplicationStore;

import java.util.List;

/**
 * 后台读取选择备份的游戏(类型1), 完成后通知监听者
 */
public class PackageLoadTask extends AsyncTask<Void, Void, List<PackageBean>> {

	private Context context;

	/** 为true时先重新读取已安装程序 */
	private boolean force;

	private OnPackageUpdateListener listener;

	public PackageLoadTask(Context context) {
		this.context = context;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setListener(OnPackageUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<PackageBean> doInBackground(Void... params) {
		if (force) {
			// The full rescan finishes before getPackages is called.
			ApplicationStore.getInstance().load();
		}
		return new PackageList().getPackages(1);
	}

	@Override
	protected void onPostExecute(List<PackageBean> result) {
		// The listener is optional; without one the result is dropped.
		if (listener != null) {
			listener.onUpdatePackage(result);
		}
	}
}
