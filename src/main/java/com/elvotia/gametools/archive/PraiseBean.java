/*
 * Maps each liked archive to one row of the ORMLite "praise" table, keyed by an indexed sid
 * column.
 */
package com.elvotia.gametools.archive;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已点赞的存档, 以存档id(sid)区分
 */
@DatabaseTable(tableName = "praise")
public class PraiseBean {

	/**
	 * Filled in by the database on insert; no getter exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "sid", index = true)
	private int sid;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}
}
