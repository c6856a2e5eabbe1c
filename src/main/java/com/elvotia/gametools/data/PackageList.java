/*
 * Stores and lists chosen games through the package table, logging rather than throwing on
 * database errors.
 */
package com.elvotia.gametools.data;

import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.db.PackageBean;
import com.elvotia.gametools.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择备份的游戏, 保存在数据库中
 */
public class PackageList {

	/**
	 * 添加游戏, 已存在时更新其类型
	 */
	public void addPackage(PackageBean bean) {
		try {
			// createOrUpdate matches on packageName, the table's key, so adding the same game
			// again overwrites its type.
			DatabaseManager.getHelper().getPackageDao().createOrUpdate(bean);
		} catch (SQLException e) {
			Logger.logError("保存游戏异常!", e);
		}
	}

	/**
	 * 指定类型的所有游戏
	 */
	public List<PackageBean> getPackages(int type) {
		List<PackageBean> packages = null;
		try {
			packages = DatabaseManager.getHelper().getPackageDao()
					.queryForEq("type", type);
		} catch (SQLException e) {
			Logger.logError("读取游戏异常!", e);
		}
		// Never null: a database error gives an empty list.
		return packages == null ? new ArrayList<PackageBean>() : packages;
	}
}
