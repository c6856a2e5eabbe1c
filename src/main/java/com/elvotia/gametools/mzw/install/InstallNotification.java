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

/**
 * Process-wide singleton. init(Context) must run before any notification or progress update,
 * because those use the context and the notification manager set there.
 */
public class InstallNotification extends InstallListenerAdapter implements InstallListener<InstallData> {

	private static InstallNotification notification = null;
	private Context context;
	private InstallManager installManager;
	// 安装包就绪时交给系统安装器
	private InstallModule installModule;

	private InstallNotification() {
	}

	public static InstallNotification getInstance() {
		if (notification == null) {
			notification = new InstallNotification();
		}
		return notification;
	}

	NotificationManager m_NotificationManager;

	public void init(Context context) {
		this.context = context;
		installManager = InstallManager.getInstance(context);
		// After registration, the install manager calls onProgress here; cancelNotification undoes
		// the registration.
		installManager.registerListener(this);
		installModule = new InstallModule(context);
		m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 保存每个任务对应的提示信息
	HashMap<String, Notification> mNotifys = new HashMap<String, Notification>();

	/**
	 * Handler(Callback) binds to the looper of the thread that builds the instance. Progress may
	 * arrive on other threads and is moved onto that looper before views are touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			InstallData model = (InstallData) msg.obj;
			int percent = msg.what;
			// The key is the task's file path, the same key showNotification stores under
			// mBean.getPath(). Progress for a task with no shown notification is ignored.
			Notification notification = mNotifys.get(model.getData().getFilePath());
			if (notification != null) {
				mNotifys.get(model.getData().getFilePath()).contentView.setTextViewText(R.id.rate, percent + "%");
				// Every notification uses id 0, so only one is visible at a time, and each post
				// replaces the previous one.
				m_NotificationManager.notify(0, mNotifys.get(model.getData().getFilePath()));
			}
			return false;
		}
	});

	@Override
	public void onProgress(Long currentValue, Long totalValue, InstallData installData) {
		int percent = installData.getPercent();
		Message msg = new Message();
		msg.obj = installData;
		// The percent travels in msg.what.
		msg.what = percent;
		handler.sendMessage(msg);
	}

	public void showNotification(NotificationBean mBean) {

		Bitmap iconBitmap = FileUtils.loadBitmap(
				mBean.getIconPath() != null && !"".equals(mBean.getIconPath()) ? mBean.getIconPath() : "");

		Notification notification = new Notification();
		notification.icon = R.drawable.gpk;
		notification.when = System.currentTimeMillis();
		notification.tickerText = mBean.getAppName();
		mNotifys.put(mBean.getPath(), notification);

		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.install_notification);

		// Falls back to the default gpk icon whenever loadBitmap returns null.
		if (iconBitmap == null) {
			mRemoteViews.setImageViewResource(R.id.imageView, R.drawable.gpk);
		} else {
			mRemoteViews.setImageViewBitmap(R.id.imageView, iconBitmap);
		}
		mRemoteViews.setTextViewText(R.id.fileName, mBean.getAppName());
		notification.contentView = mRemoteViews;

		if (mBean.getBackClass() != null) {
			Intent intent = new Intent(context, mBean.getBackClass());
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			Bundle bundle = new Bundle();
			bundle.putSerializable("FileExplorer", mBean.getExplorer());
			bundle.putSerializable("NotificationBean", mBean);
			intent.putExtra("bundle", bundle);
			// With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the
			// extras of the single shared PendingIntent.
			notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		m_NotificationManager.notify(0, notification);
	}

	/**
	 * 注销安装监听并取消所有通知
	 */
	public void cancelNotification() {
		installManager.unregisterListener(this);
		// cancelAll removes all of this app's notifications, not only install ones. mNotifys keeps
		// its entries.
		m_NotificationManager.cancelAll();
	}

}
