package com.elvotia.gametools;

/**
 * Intent/Bundle 参数名
 */
public class Extras {

	/** 搜索关键字, 同时也是 mzw://gsvsearch?key=… 的参数名 */
	public static final String SEARCH_KEY = "key";
}
