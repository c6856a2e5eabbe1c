/*
 * Static helpers shared by backup and restore. They check packages and services through
 * PackageManager, build lib SaveFile and BackupBean objects from save records, and form each
 * package's local backup path. They also copy files, compute MD5 and read the current network
 * type. Package lookups return null or false instead of throwing when a package is missing.
 */
package com.elvotia.gametools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.elvotia.gametools.db.BackupBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;

public class ArchiveParamFactory {

	/**
	 * 判断是否包含对应的mzwservice服务
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean hasMzwService(Context context, String packageName) {
		boolean hasService = false;
		try {
			// The action name is built from the package, e.g. "com.a.b" gives
			// "action.com.a.b.mzwservice". The result is true when at least one service resolves;
			// any exception gives false.
			Intent action = new Intent("action." + packageName + ".mzwservice");
			List<ResolveInfo> ris = context.getPackageManager()
					.queryIntentServices(action, PackageManager.GET_SERVICES);
			if (ris != null && ris.size() > 0) {
				hasService = true;
			}
		} catch (Exception e) {
			Logger.logDebug("服务不存在! 包名: " + packageName);
		}

		return hasService;
	}

	public static boolean isInstalled(Context context, String pname) {
		// True only when getApplicationInfo finds the package; an empty name gives false.
		return getApplicationInfo(context, pname) != null;
	}

	/**
	 * 获取程序ApplicationInfo
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static ApplicationInfo getApplicationInfo(Context context,
			String packageName) {
		ApplicationInfo info = null;
		// A null or empty name returns null without asking PackageManager, and a missing package
		// is silently reported as null.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				info = context.getPackageManager().getApplicationInfo(
						packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return info;
	}
	
	public static PackageInfo getPackageInfo(Context context,
			String packageName) {
		PackageInfo info = null;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				info = context.getPackageManager().getPackageInfo(
						packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return info;
	}

	/**
	 * Only package, version code and local path are set; every other field keeps the SaveFile
	 * default.
	 */
	public static SaveFile createSaveFile(String packageName, int versionCode,
			String localPath) {
		SaveFile sf = new SaveFile();
		sf.setPackageName(packageName);
		sf.setVersionCode(versionCode);
		sf.setLocalPath(localPath);

		return sf;
	}

	public static SaveFile createSaveFile(String packageName, int versionCode) {
		return createSaveFile(packageName, versionCode, null);
	}

	public static BackupBean toBackupBean(
			com.elvotia.gametools.http.mzw.SaveFile saveFile) {
		BackupBean bean = new BackupBean();
		bean.setPackageName(saveFile.getPackageName());
		// The save's title is stored as the app name, and its icon value as the icon URL.
		bean.setAppName(saveFile.getTitle());
		bean.setVersionCode(saveFile.getVersionCode());
		bean.setVersionName(saveFile.getVersionName());
		bean.setLocalPath(saveFile.getLocalPath());
		bean.setIconUrl(saveFile.getIcon());
		bean.setSize(saveFile.getSize());
		bean.setDescription(saveFile.getDescription());
		return bean;
	}
	
	/**
	 * 获取指定应用程序的本地备份路径
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getLocalBackupDir(Context context, String packageName){
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		// The path has the form baseDir/local/<package>$<versionCode>/, e.g. "com.a.b" at version
		// 12 gives baseDir + "/local/com.a.b$12/". It is null when the package is not installed.
		return packageInfo == null ? null : PathConfig.baseDir + "/local" +
				"/" + packageName + "$" + packageInfo.versionCode + "/";
	}
	/**
	 * 文件拷贝
	 * @param src
	 * @param des
	 * @throws IOException 
	 */
	public static void copyFile(File src, File des) throws IOException{
		// Returns without copying when either file is null or src is not a regular file.
		if(src == null || des == null || !src.isFile()){
			return;
		}
		
		File parentFile = des.getParentFile();
		if (!parentFile.isDirectory()) {
			parentFile.mkdirs();
		}
		
		FileInputStream in = null;
		FileOutputStream out = null;
		
		// Copies in 1 KB chunks and overwrites des. Both streams are closed in finally, the output
		// first.
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(des);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}
	
	/**
	 * 文件的MD5(十六进制小写)
	 * @param file
	 * @return 读取失败时为null
	 */
	public static String getFileMd5(File file) {
		// Streams the file through MD5 in 1 KB chunks. Each digest byte is masked to 0..255 and
		// written as two lowercase hex digits, e.g. -1 gives "ff", so the result has 32
		// characters. A null file or a read error is logged and returns null.
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : digest.digest()) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			Logger.logError("计算MD5异常!", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 获取网络类型
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context){
		// Returns the ConnectivityManager type constant of the active network, or -1 when there is
		// none or it is not available.
		int netType = -1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isAvailable()) {
			netType = netinfo.getType();
		}
		return netType;
	}
}
