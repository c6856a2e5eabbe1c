/*
 * Static device queries for memory totals, free external storage, the board platform name and
 * network state. Memory and storage figures fall back to 0, and network state to false, when a
 * read fails.
 */
package com.elvotia.gametools.store;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.elvotia.gametools.utils.PropertyUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
	/**
	 * 获取内存信息
	 * 
	 * @param context
	 *            context
	 * @return Long[]{总内存, 剩余内存}，读取失败的项为0
	 */
	public static Long[] getMemoryInfo(Context context) {
		Long[] result = {Long.valueOf(0), Long.valueOf(0)};

		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		mgr.getMemoryInfo(memInfo);
		// Free memory comes from ActivityManager, in bytes.
		result[1] = memInfo.availMem;

		try {
			// 总内存取自/proc/meminfo第一行(单位KB)
			FileReader fileReader = new FileReader("/proc/meminfo");

			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String firstLine = bufferedReader.readLine();
			// The second whitespace-separated token is the KB figure, e.g. "MemTotal: 2048000 kB"
			// gives 2048000 * 1024 = 2097152000 bytes. An IOException leaves result[0] at 0.
			result[0] = Long.parseLong(firstLine.split("\\s+")[1]) * 1024;
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取 外部存储的可用空间
	 */
	public static long getFreeStorageBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long retSize = 0;
		try {
			// API 18 and later report free bytes directly. Older levels multiply block size by the
			// free block count, e.g. 4096 * 250000 = 1024000000. The long operand keeps the
			// product in long arithmetic.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				retSize = stat.getFreeBytes();
			} else {
				long freeBlocks = stat.getFreeBlocks();
				retSize = stat.getBlockSize() * freeBlocks;
			}
		} catch (Throwable e) {
		}
		// Any error during the query returns 0, which onPrepare in the install listener compares
		// against the file size.
		return retSize;
	}

	/**
	 * 描述：平台名称
	 */
	public static String getPlatform() {
		String platform = PropertyUtils.getProperty("ro.board.platform");
		// An empty or missing ro.board.platform falls back to ro.mediatek.platform, whose value is
		// returned even if it is also empty.
		if (platform == null || "".equals(platform)) {
			platform = PropertyUtils.getProperty("ro.mediatek.platform");
		}
		return platform;
	}

	/**
	 * 描述：获取网络状态
	 * 
	 * @param context
	 * @return true 网络连接可用，false网络连接不可用
	 */
	public static boolean isNetworkConnected(Context context) {
		return checkNetworkConnected(context);
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return boolean
	 */
	private static boolean checkNetworkConnected(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No active network, or any exception, yields false.
			if (null != info) {
				return info.isConnected();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}

		return false;
	}
}
