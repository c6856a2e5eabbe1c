/*
 * File helpers that return 0 or null instead of throwing when a file is absent.
 */
package com.elvotia.gametools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 * @return 字节数, 文件不存在时为0
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (file != null && file.isFile()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * 读取图片文件
	 * 
	 * @param path
	 * @return 路径为空或无法解码时返回null
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		// Directories and missing paths are rejected before decoding; decodeFile itself returns
		// null for data it cannot decode.
		if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
}
