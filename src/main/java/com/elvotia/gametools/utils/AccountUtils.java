/*
 * Process-wide flag saying My archives must reload after an account change; volatile makes writes
 * visible across threads.
 */
package com.elvotia.gametools.utils;

/**
 * 账号相关状态
 */
public class AccountUtils {

	/** 账号变化后需要重新加载"我的存档" */
	private static volatile boolean needsReload = false;

	public static boolean needsReload() {
		return needsReload;
	}

	public static void setNeedsReload(boolean reload) {
		needsReload = reload;
	}
}
