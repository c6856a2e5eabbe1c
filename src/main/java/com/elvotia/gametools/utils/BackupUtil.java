/*
 * Entry points for backup and restore. restore chooses between three paths, using install state,
 * archive way, root mode and a database record. It shows a download prompt when the game is
 * missing, restores a local file through RestoreController, or goes through the RecoveryDialog
 * version check. startBackup and startRecovery both use checkRoot. checkRoot picks non-root mode
 * when the app is installed and exposes the service, and otherwise root mode with permission
 * dialogs; the chosen SaveFile is then handed to BackupCallback.
 */
package com.elvotia.gametools.utils;

import android.app.Activity;
import android.content.Context;

import com.elvotia.gametools.archive.RestoreController;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.mzw.MzwDownloadItem;
import com.elvotia.gametools.http.mzw.MzwFileInfo;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.store.AppInfo;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.view.BackupCallback;
import com.elvotia.gametools.view.RecoveryDialog;
import com.elvotia.gametools.view.RootPermissionDialog;

import java.util.UUID;

public class BackupUtil {

	/**
	 * Holds the last root permission dialog; checkRoot cancels it before each root-mode check.
	 */
	private static RootPermissionDialog rootDialog = null;

	public static GameItem toGameItem(MzwFileInfo fileInfo) {
		// Only the first download page is used; an empty page list throws
		// IndexOutOfBoundsException. Its URL serves as both URL and download path.
		MzwDownloadItem downloadItem = fileInfo.getPages().get(0);
		String downloadPath = downloadItem.getUrl();

		GameItem gameItem = new GameItem();
		gameItem.setTitle(fileInfo.getTitle());
		gameItem.setURL(downloadPath);
		// A new random key is made on each call, so converting the same file twice gives different
		// keys.
		gameItem.setKey(UUID.randomUUID().toString());
		gameItem.setIconUrl(fileInfo.getIconUrl());
		gameItem.setContentLength(fileInfo.getContentLength());
		gameItem.setPackagename(fileInfo.getPackageName());
		gameItem.setDownloadPath(downloadPath);
		gameItem.setFiletype(fileInfo.getFileType());
		return gameItem;
	}

	/**
	 * 引导到存档恢复流程(先下载-安装-再恢复应用存档)
	 * 
	 * @param saveFile
	 * @param context
	 */
	public static void restore(final SaveFile saveFile, final Context context) {
		if (!CommonUtils.isAppInstalled(saveFile.getPackageName(), context)) {
			RecoveryDialog dialog = new RecoveryDialog(context, saveFile);
			dialog.showDownloadPrompt();
			dialog.show();
		} else {
			// For archive ways 1 and 2, a non-root restore uses the save's own version and local
			// path. For other ways, a local restore happens only when a database record with this
			// id and cid exists, and then uses the record's version and path.
			if (1 == saveFile.getArchiveWay()
					|| 2 == saveFile.getArchiveWay()) {
				if (!saveFile.isRootWay()) {
					restoreLocalFile(
							context,
							ArchiveParamFactory.createSaveFile(
									saveFile.getPackageName(),
									saveFile.getVersionCode(),
									saveFile.getLocalPath()));
				} else {
					restoreSaveFile(context, saveFile);
				}
			} else {
				BackupBean backupBean = DatabaseManager.getMzwBackupBean(
						saveFile.getId(), saveFile.getCid());
				if (backupBean != null && !saveFile.isRootWay()) {
					restoreLocalFile(
							context,
							ArchiveParamFactory.createSaveFile(
									saveFile.getPackageName(),
									backupBean.getVersionCode(),
									backupBean.getLocalPath()));
				} else {
					restoreSaveFile(context, saveFile);
				}
			}
		}

	}

	public static void restoreLocalFile(Context context,
			com.muzhiwan.lib.savefile.domain.SaveFile saveFile) {
		if (context != null && saveFile != null) {
			// Turns statistics off globally before restoring; nothing here turns them back on.
			UmengStatistics.enabled = false;
			RestoreController restoreController = new RestoreController(
					context, saveFile);
			restoreController.checkVersion();
		}
	}

	public static void restoreSaveFile(Context context, SaveFile saveFile) {
		if (context != null && saveFile != null) {
			UmengStatistics.enabled = false;
			ApplicationStore applicationStore = ApplicationStore.getInstance();
			AppInfo appInfo = applicationStore.getAppInfo(saveFile
					.getPackageName());
			RecoveryDialog dialog = new RecoveryDialog(context, saveFile);
			// A matching installed version goes straight to prepareRestore; otherwise the dialog
			// warns about the version. The dialog is shown in both cases.
			if (appInfo.getVersionCode() == saveFile.getVersionCode()) {
				CommonUtils.prepareRestore(saveFile, dialog);
			} else {
				dialog.showVersionWarning();
			}
			dialog.show();
		}
	}

	/**
	 * 开始备份: 检查备份方式(有拇指玩服务时非Root, 否则Root)与ROOT权限, 确定后交给回调
	 * 
	 * @param activity
	 * @param callback
	 * @param saveFile
	 */
	public static void startBackup(Activity activity, BackupCallback callback,
			SaveFile saveFile) {
		checkRoot(activity, callback, saveFile);
	}

	/**
	 * 检查ROOT权限并恢复
	 * 
	 * @param activity
	 * @param callback
	 * @param saveFile
	 */
	public static void startRecovery(Activity activity,
			BackupCallback callback, SaveFile saveFile) {
		checkRoot(activity, callback, saveFile);
	}

	/**
	 * 有拇指玩服务时以非Root方式处理, 否则检查ROOT权限: 已授权时交给回调, 否则提示授权或去Root
	 */
	private static void checkRoot(Activity activity,
			BackupCallback callback, SaveFile saveFile) {
		// Does nothing unless the activity, callback and save are all non-null.
		if (activity != null && callback != null && saveFile != null) {
			if (ArchiveParamFactory.isInstalled(activity,
					saveFile.getPackageName())
					&& ArchiveParamFactory.hasMzwService(activity,
							saveFile.getPackageName())) {
				// The root flag is written into the caller's SaveFile, so the callback and later
				// restore see the chosen mode.
				saveFile.setRootWay(false);
				callback.onSelected(saveFile);
			} else {
				saveFile.setRootWay(true);
				boolean supported = RootChecker.isRootAvailable();
				// The previous dialog is cancelled even when root is already granted and no new
				// dialog is shown.
				if (rootDialog != null) {
					rootDialog.cancel();
				}
				if (supported) {
					// A stored "grant_root" of true skips the permission dialog and goes straight
					// to the callback.
					if (!PreferenceStore.getBoolean("grant_root", false)) {
						rootDialog = new RootPermissionDialog(activity);
						rootDialog.setCallback(callback);
						rootDialog.setSaveFile(saveFile);
						rootDialog.showRootRequired();
						rootDialog.show();
					} else {
						if (callback != null) {
							callback.onSelected(saveFile);
						}
					}
				} else {
					// With root unavailable, only the failure dialog is shown and the callback is
					// not called here.
					rootDialog = new RootPermissionDialog(activity);
					rootDialog.setCallback(callback);
					rootDialog.setSaveFile(saveFile);
					rootDialog.showRootFailed();
					rootDialog.show();
				}
			}
		}
	}
}
