package com.elvotia.gametools.utils;

import android.os.Environment;

/**
 * 程序使用的目录
 */
public class PathConfig {

	/** 程序根目录 */
	public static String baseDir = Environment.getExternalStorageDirectory()
			.getPath() + "/GameArchive";

	/** 安装包解压等临时文件目录 */
	public static String tempPath = baseDir + "/temp";
}
