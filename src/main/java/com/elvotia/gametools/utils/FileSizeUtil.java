/*
 * Sums the byte sizes of a single file, or recursively of every regular file below a directory.
 */
package com.elvotia.gametools.utils;

import java.io.File;

public class FileSizeUtil {

	/**
	 * 获取文件或文件夹的大小
	 * 
	 * @param path
	 * @return 字节数, 路径不存在时为0
	 */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error or when access is denied; such a directory
			// adds 0.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getFileSize(child);
				}
			}
		} else if (file.isFile()) {
			size = file.length();
		}
		return size;
	}
}
