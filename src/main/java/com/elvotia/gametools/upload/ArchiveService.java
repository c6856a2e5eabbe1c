/*
 * Started service that queues and sends archive uploads for the logged-in user. A start intent
 * whose upload_type is UPLOAD_ARCHIVE and whose upload_data holds a SaveFile stores a UArchiveBean
 * row and then tries to send it. Any other start resends every row stored for the user's uid. send
 * leaves archives over 256 KiB queued unless on WiFi and counts active uploads in uploading.
 * onUploadFinish deletes the row after a success and stops the service once the count reaches
 * zero.
 */
package com.elvotia.gametools.upload;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.Logger;

/**
 * 存档上传服务: 备份完成后记录本机上传的存档, 并上传到服务器(超过256K的存档只在WiFi下上传);
 * 不带存档启动时(连上WiFi), 上传登录用户等待中的存档
 */
public class ArchiveService extends Service {

	/** 上传备份的存档 */
	public static final int UPLOAD_ARCHIVE = 40961;

	/** 通知我的存档刷新 */
	static final String REFRESH_ACTION = "com.renveno.refresh.notice.action";

	/**
	 * 256 * 1024 = 262144 bytes. The test is strictly greater, so an archive of exactly this size
	 * is sent on any network.
	 */
	private static final long WIFI_ONLY_SIZE = 256 * 1024;

	/** 正在上传的数量, 全部结束后停止服务 */
	private int uploading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		OauthAccessToken token = AccountManager.getAccessToken();
		// Without a login nothing is stored or sent, and the service still stops below.
		if (!AccountManager.isLoggedIn() || token == null) {
			Logger.logError("没有登录, 不上传存档");
		} else if (intent != null
				&& UPLOAD_ARCHIVE == intent.getIntExtra("upload_type", 0)) {
			SaveFile saveFile = (SaveFile) intent
					.getSerializableExtra("upload_data");
			if (saveFile != null) {
				upload(token, saveFile);
			}
		} else {
			uploadWaiting(token);
		}
		// stopSelf(startId) stops only if no newer start command has arrived since this one.
		if (uploading == 0) {
			stopSelf(startId);
		}
		// Not restarted if the process is killed; queued rows stay in the database for the next
		// start.
		return START_NOT_STICKY;
	}

	private void upload(OauthAccessToken token, SaveFile saveFile) {
		UArchiveBean bean = toUArchiveBean(saveFile, token);
		try {
			// The row is stored before sending, so a skipped or failed upload can be retried later
			// by uploadWaiting.
			DatabaseManager.getHelper().getUArchiveDao().create(bean);
		} catch (Exception e) {
			Logger.logError("保存上传存档异常!", e);
			// If the row cannot be saved, no upload is attempted.
			return;
		}
		sendRefresh();
		send(token, bean);
	}

	private void uploadWaiting(OauthAccessToken token) {
		try {
			// Rows are matched on the int uid. A non-numeric uid makes parseInt throw before the
			// loop, which the catch logs, and nothing is sent.
			for (UArchiveBean bean : DatabaseManager.getHelper().getUArchiveDao()
					.queryForEq("uid", Integer.parseInt(token.getUid()))) {
				send(token, bean);
			}
		} catch (Exception e) {
			Logger.logError("查询等待上传的存档异常!", e);
		}
	}

	private void send(OauthAccessToken token, UArchiveBean bean) {
		// For example, a 300 KiB archive on mobile data is skipped and stays queued, while a 200
		// KiB one is sent.
		if (bean.getSize() > WIFI_ONLY_SIZE
				&& ArchiveParamFactory.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
			Logger.logDebug("存档超过256K, 等待WiFi时上传: " + bean.getLocalPath());
			return;
		}
		// Counted before the upload starts, so a callback that fires at once still finds a
		// positive count.
		uploading++;
		new ArchiveUploader(this).upload(token, bean, new UploadCallback(this, bean));
	}

	/**
	 * 上传结束: 成功后本机记录删除(存档已在服务器的列表中)
	 */
	void onUploadFinish(UArchiveBean bean, boolean success) {
		if (success) {
			try {
				DatabaseManager.getHelper().getUArchiveDao().delete(bean);
			} catch (Exception e) {
				Logger.logError("删除上传存档记录异常!", e);
			}
			sendRefresh();
		}
		// A failed upload keeps its row for a retry; either way it no longer counts as active.
		uploading--;
		if (uploading <= 0) {
			// Clamped so extra finish calls cannot drive the count negative.
			uploading = 0;
			// With no start id, this stops the service even if a newer start command is still
			// pending.
			stopSelf();
		}
	}

	private void sendRefresh() {
		// Sent after a row is added and after one is removed, so listeners of REFRESH_ACTION can
		// redraw the archive list.
		sendBroadcast(new Intent(REFRESH_ACTION));
	}

	private UArchiveBean toUArchiveBean(SaveFile saveFile, OauthAccessToken token) {
		UArchiveBean bean = new UArchiveBean();
		bean.setUid(Integer.parseInt(token.getUid()));
		bean.setAuthor(saveFile.getAuthor());
		bean.setAppName(saveFile.getAppName());
		bean.setPackageName(saveFile.getPackageName());
		bean.setVersionCode(saveFile.getVersionCode());
		bean.setVersionName(saveFile.getVersionName());
		bean.setTitle(saveFile.getTitle());
		bean.setDescription(saveFile.getDescription());
		bean.setModel(saveFile.getModel());
		bean.setSize(saveFile.getSize());
		bean.setMd5(saveFile.getMd5());
		bean.setDateTimeMillis(saveFile.getDateTimeMillis());
		bean.setShare(saveFile.isShare());
		bean.setLocalPath(saveFile.getLocalPath());
		bean.setIconCachePath(saveFile.getIconCachePath());
		return bean;
	}
}
