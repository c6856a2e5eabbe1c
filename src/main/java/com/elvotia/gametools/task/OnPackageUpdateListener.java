/*
 * Callback that receives the package list built by PackageLoadTask, delivered from onPostExecute.
 */
package com.elvotia.gametools.task;

import com.elvotia.gametools.db.PackageBean;

import java.util.List;

/**
 * 选择备份的游戏加载完成
 */
public interface OnPackageUpdateListener {

	void onUpdatePackage(List<PackageBean> list);
}
