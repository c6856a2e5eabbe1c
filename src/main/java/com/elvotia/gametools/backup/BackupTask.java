/*
 * Prepares a game for ArchiveManager.restoreArchive. It first stops the package's processes, then
 * passes a SaveFile holding only the package name and local path, together with the archive
 * directory from ArchiveConfig and the caller's listener for progress. For one fixed package, a
 * file is removed through busybox after restoreArchive returns.
 */
package com.elvotia.gametools.backup;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.data.ArchiveConfig;
import com.renveno.game.archive.core.ArchiveManager;
import com.renveno.game.archive.listener.ProgressListener;

public class BackupTask implements Runnable {
	private ProgressListener listener;
	private BackupBean bean;

	public BackupTask(BackupBean bean, ProgressListener listener) {
		this.listener = listener;
		this.bean = bean;
	}

	@Override
	public void run() {
		// Reports 1 of 100 before any shell work, so the listener shows that the task has started.
		listener.onProgress(1L, 100L);
		String packageName = bean.getPackageName();
		SaveFile file = new SaveFile();
		file.setPackageName(packageName);
		file.setLocalPath(bean.getLocalPath());

		ProcessManager processMgr = ProcessManager.getInstance();

		UmengStatistics.onBackup(GlobalApplication.context, bean.getAppName());

		// The pid lookup comes before forceStop, since afterwards the processes may already be
		// gone; kill -9 then gets any pids that were listed.
		String pids = processMgr.getPid(packageName);

		processMgr.forceStop(packageName);
		Logger.log("pids >> " + pids + " , packageName >> " + packageName);
		processMgr.killProcess(pids);

		ArchiveConfig config = ArchiveConfig.getInstance();
		ArchiveManager manager = new ArchiveManager(GlobalApplication.context);
		manager.setListener(listener);
		manager.setArchiveDir(config.getArchiveDir());
		manager.restoreArchive(file);

		// 备份后删除该游戏的 so 文件
		if ("com.halfbrick.jetpackjoyridefree".equals(file.getPackageName())) {
			// Runs only after restoreArchive has returned, and the shell output is discarded.
			processMgr
					.runBusybox("rm /data/data/com.halfbrick.jetpackjoyridefree/files/libmegbpp_02.02.05_01.so");
		}
	}
}
