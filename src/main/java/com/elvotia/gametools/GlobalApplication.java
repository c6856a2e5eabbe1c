/*
 * Sets up process-wide state once, when the app process starts. It publishes the application
 * context in two static fields. It then opens the database, configures the shared image loader,
 * and prepares the application store, the My games list and the install notifications, in that
 * order. Any code that reads the static context before onCreate sees null.
 */
package com.elvotia.gametools;

import android.app.Application;
import android.content.Context;

import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.mzw.install.InstallNotification;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.store.GameStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 程序入口: 启动时打开数据库, 配置图片加载, 读取已安装程序, 加载"我的游戏", 注册安装通知
 */
public class GlobalApplication extends Application {

	/** 程序的Context, onCreate后可用 */
	public static Context context;

	/**
	 * Holds the same object as context; onCreate sets both together.
	 */
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		appContext = context;

		DatabaseManager.init(this);
		initImageLoader(this);
		ApplicationStore.getInstance();
		GameStore.getInstance().load();
		InstallNotification.getInstance().init(this);
	}

	private void initImageLoader(Context context) {
		// Decoding threads run two steps below normal priority, the most recently requested image
		// is loaded first, and the disk cache holds up to 50 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
