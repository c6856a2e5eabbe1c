/*
 * Singleton that shows an install notification per task and keeps its percentage text current.
 * init must run first: it stores the context, registers this object with InstallManager and gets
 * the NotificationManager that every later call uses. showNotification builds the notification and
 * records it under the task's path. onProgress posts the percent to a Handler, which looks that
 * record up and re-posts the edited notification. All posts use id 0, so whichever was posted last
 * is the one shown. cancelNotification unregisters and clears every notification.
 */
package com.elvotia.gametools.mzw.install;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.xiaobai.libs.base.install.InstallData;
import com.xiaobai.libs.base.install.InstallListener;
import com.xiaobai.libs.base.install.InstallManager;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.FileUtils;

import java.util.HashMap;

public class InstallNotification extends InstallListenerAdapter implements InstallListener<InstallData> {

	/**
	 * Created lazily on the first getInstance call and shared afterwards.
	 */
	private static InstallNotification instance = null;
	private Context context;
	private InstallManager installManager;
	// 安装包就绪时交给系统安装器
	private InstallModule installModule;

	private InstallNotification() {
	}

	public static InstallNotification getInstance() {
		if (instance == null) {
			instance = new InstallNotification();
		}
		return instance;
	}

	NotificationManager notificationManager;

	public void init(Context context) {
		this.context = context;
		installManager = InstallManager.getInstance(context);
		installManager.registerListener(this);
		installModule = new InstallModule(context);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 保存每个任务对应的提示信息
	HashMap<String, Notification> mNotifys = new HashMap<String, Notification>();

	/**
	 * Handler(Callback) binds to the Looper of the thread that builds this instance, so the view
	 * edits below run there whichever thread calls onProgress.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			InstallData installData = (InstallData) msg.obj;
			// msg.what carries the percent, e.g. 42 is shown as "42%" in the rate view.
			int percent = msg.what;
			// The key is the task's file path, the same key showNotification stores under
			// bean.getPath(). Progress for a task with no shown notification is ignored.
			Notification notification = mNotifys.get(installData.getData().getFilePath());
			if (notification != null) {
				mNotifys.get(installData.getData().getFilePath()).contentView.setTextViewText(R.id.rate, percent + "%");
				notificationManager.notify(0, mNotifys.get(installData.getData().getFilePath()));
			}
			return false;
		}
	});

	@Override
	public void onProgress(Long currentValue, Long totalValue, InstallData installData) {
		// The percent comes from installData; currentValue and totalValue are not used.
		int percent = installData.getPercent();
		Message msg = new Message();
		msg.obj = installData;
		msg.what = percent;
		handler.sendMessage(msg);
	}

	public void showNotification(NotificationBean bean) {

		// A missing icon path is passed as an empty string; if no bitmap comes back, the gpk
		// drawable is shown instead.
		Bitmap iconBitmap = FileUtils.loadBitmap(
				bean.getIconPath() != null && !"".equals(bean.getIconPath()) ? bean.getIconPath() : "");

		Notification notification = new Notification();
		notification.icon = R.drawable.gpk;
		notification.when = System.currentTimeMillis();
		notification.tickerText = bean.getAppName();
		// Stored under bean.getPath(), which the progress handler must match with the task's file
		// path to find this entry.
		mNotifys.put(bean.getPath(), notification);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.install_notification);

		if (iconBitmap == null) {
			remoteViews.setImageViewResource(R.id.imageView, R.drawable.gpk);
		} else {
			remoteViews.setImageViewBitmap(R.id.imageView, iconBitmap);
		}
		remoteViews.setTextViewText(R.id.fileName, bean.getAppName());
		notification.contentView = remoteViews;

		if (bean.getBackClass() != null) {
			Intent intent = new Intent(context, bean.getBackClass());
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			Bundle bundle = new Bundle();
			bundle.putSerializable("FileExplorer", bean.getExplorer());
			bundle.putSerializable("NotificationBean", bean);
			intent.putExtra("bundle", bundle);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later
			// notification's extras replace the earlier ones.
			notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notificationManager.notify(0, notification);
	}

	/**
	 * 注销安装监听并取消所有通知
	 */
	public void cancelNotification() {
		installManager.unregisterListener(this);
		notificationManager.cancelAll();
	}

}
