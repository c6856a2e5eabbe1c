/*
 * Connects to the install manager obtained for a context by registering an
 * InstallModuleInstallListener bound to this module when it is constructed. App-side callbacks are
 * kept in the static mListeners list, which every instance shares.
 */
package com.elvotia.gametools.mzw.install;

import android.content.Context;

import com.xiaobai.libs.base.install.InstallData;
import com.xiaobai.libs.base.install.InstallListener;
import com.xiaobai.libs.base.install.InstallManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 安装模块: 把安装管理的回调转给所有InstallModuleListener, 并在安装包就绪时交给系统安装器
 */
public class InstallModule {

	/**
	 * A CopyOnWriteArrayList lets listeners be added or removed while another thread iterates the
	 * list, at the cost of a copy on each change.
	 */
	static final List<InstallModuleListener> mListeners = new CopyOnWriteArrayList<InstallModuleListener>();

	final Context context;
	final InstallManager installManager;
	private final InstallListener<InstallData> installListener = new InstallModuleInstallListener(this);

	public InstallModule(Context context) {
		this.context = context;
		installManager = InstallManager.getInstance(context);
		// Registration happens in the constructor, so each instance created adds its own listener
		// object to the manager.
		installManager.registerListener(installListener);
	}

	/**
	 * 安装过程的监听
	 */
	public interface InstallModuleListener {

		void onSuccess(InstallData data, Boolean result);

		/** 已转换为提示文字的错误 */
		void onError(String message);

		void onProgress(Long current, Long total, InstallData data);

		void verifyComplete(InstallData data);

		void onPrepare(Boolean isNeedCreate, InstallData data);

		void onCancel(InstallData data);

		/** 安装包已校验, 即将交给系统安装器 */
		void readyInstallApk(InstallData data);
	}
}
