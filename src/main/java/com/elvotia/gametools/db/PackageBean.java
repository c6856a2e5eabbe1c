/*
 * ORMLite entity for the package table: a game's package name and its type.
 */
package com.elvotia.gametools.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 选择备份的游戏. type 1: 用户添加的游戏
 */
@DatabaseTable(tableName = "package")
public class PackageBean {

	/**
	 * The package name is the primary key, so each game has at most one row and createOrUpdate
	 * replaces its type.
	 */
	@DatabaseField(id = true, columnName = "packageName")
	private String packageName;

	@DatabaseField(columnName = "type")
	private int type;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
