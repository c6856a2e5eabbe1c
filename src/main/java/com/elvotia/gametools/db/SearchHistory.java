/*
 * ORMLite entity for the search_history table whose equality and hash depend only on the searched
 * text.
 */
package com.elvotia.gametools.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索记录, 内容相同即为同一条记录
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistory {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "searchContent")
	private String searchContent;

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	/**
	 * The generated id is ignored: two rows with the same text, or both with null text, are equal,
	 * so a HashSet keeps only one of them.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SearchHistory)) {
			return false;
		}
		String other = ((SearchHistory) o).searchContent;
		return searchContent == null ? other == null : searchContent.equals(other);
	}

	@Override
	public int hashCode() {
		return searchContent == null ? 0 : searchContent.hashCode();
	}
}
