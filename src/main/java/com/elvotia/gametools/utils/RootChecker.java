/*
 * Looks for RootShell's su binary on the device and asks RootShell for root permission.
 */
package com.elvotia.gametools.utils;

import android.content.Context;

import com.renveno.game.root.RootShell;

import java.io.File;

/**
 * Root权限检查
 */
public class RootChecker {

	private static final String[] SU_DIRS = { "/system/bin", "/system/xbin",
			"/sbin", "/su/bin", "/usr/bin", "/bin" };

	/**
	 * 设备上是否有RootShell所用的su程序(已Root)
	 * 
	 * @return
	 */
	public static boolean isRootAvailable() {
		// An su command containing a slash is checked as a path on its own; a bare name is
		// searched in each PATH directory first, then in SU_DIRS.
		String su = RootShell.getSuCommand();
		if (su.indexOf('/') >= 0) {
			return new File(su).exists();
		}
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(":")) {
				if (new File(dir, su).exists()) {
					return true;
				}
			}
		}
		for (String dir : SU_DIRS) {
			if (new File(dir, su).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 申请Root权限: 通过su执行命令, 用户授权后才成功
	 * 
	 * @param context
	 * @return 是否得到授权
	 */
	public static boolean requestRoot(Context context) {
		return RootShell.hasRootPermission();
	}
}
