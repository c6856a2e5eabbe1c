/*
 * One installed app in the program list, using only the fields of IconAppInfo.
 */
package com.elvotia.gametools.info;

/**
 * 已安装程序的基本信息(程序列表中的一项)
 */
public class SimpleAppInfo extends IconAppInfo {

	private static final long serialVersionUID = 1L;
}
