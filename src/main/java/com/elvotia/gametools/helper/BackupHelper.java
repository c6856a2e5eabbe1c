/*
 * Validates an archive returned for a non-root backup and reports where backups go. checkSaveFile
 * rejects, in order, a missing package or path, a file that is absent or empty, a stated MD5 that
 * differs, and a zip with no file entry under data/ or ex/; getBackupDir defers to the
 * ArchiveConfig singleton.
 */
package com.elvotia.gametools.helper;

import android.content.Context;
import android.text.TextUtils;

import com.elvotia.gametools.data.ArchiveConfig;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.Logger;
import com.muzhiwan.lib.savefile.domain.SaveFile;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 非Root备份的辅助: 检查游戏服务交回的存档, 提供存档备份目录
 */
public class BackupHelper {

	private Context context;

	public BackupHelper(Context context) {
		this.context = context;
	}

	/**
	 * 检查存档信息: 存档文件存在、MD5一致, 并且含有游戏的存档文件(data/或ex/下的文件条目)
	 * 
	 * @param saveFile
	 * @return
	 */
	public boolean checkSaveFile(SaveFile saveFile) {
		if (saveFile == null || TextUtils.isEmpty(saveFile.getPackageName())
				|| TextUtils.isEmpty(saveFile.getLocalPath())) {
			return false;
		}
		File file = new File(saveFile.getLocalPath());
		if (!file.isFile() || file.length() <= 0) {
			return false;
		}
		// With no stated MD5 this step is skipped; case is ignored, so upper- and lower-case hex
		// digests match.
		if (!TextUtils.isEmpty(saveFile.getMd5())
				&& !saveFile.getMd5().equalsIgnoreCase(ArchiveParamFactory.getFileMd5(file))) {
			return false;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			// The first qualifying entry returns true and the finally block still closes the zip;
			// for example data/save.db counts, while a bare data/ directory or obb/x does not.
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (!entry.isDirectory() && (name.startsWith("data/") || name.startsWith("ex/"))) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a file that is not a zip, is logged and ends in false.
			Logger.logError("读取存档文件异常!", e);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * 存档备份目录, 每个游戏版本一个子目录(包名$版本号)
	 * 
	 * @return
	 */
	public File getBackupDir() {
		return ArchiveConfig.getInstance().getArchiveDir();
	}
}
