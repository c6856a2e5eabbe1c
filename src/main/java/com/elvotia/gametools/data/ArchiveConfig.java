/*
 * Lazily created singleton that resolves the archive folder under PathConfig.baseDir.
 */
package com.elvotia.gametools.data;

import com.elvotia.gametools.utils.PathConfig;

import java.io.File;

/**
 * 存档目录配置
 */
public class ArchiveConfig {

	private static ArchiveConfig instance;

	public static synchronized ArchiveConfig getInstance() {
		if (instance == null) {
			instance = new ArchiveConfig();
		}
		return instance;
	}

	private ArchiveConfig() {
	}

	/**
	 * 存档文件夹: 备份出的存档(按 包名$版本号 分目录)与处理存档时的临时文件都在这里
	 * 
	 * @return
	 */
	public File getArchiveDir() {
		// The folder is created on each call when it is missing.
		File dir = new File(PathConfig.baseDir, "archive");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}
}
