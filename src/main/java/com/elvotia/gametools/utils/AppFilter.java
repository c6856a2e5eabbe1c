package com.elvotia.gametools.utils;

/**
 * 程序过滤器
 */
public interface AppFilter {

	/**
	 * @param pname 包名
	 * @return true 保留该程序
	 */
	boolean accept(String pname);
}
