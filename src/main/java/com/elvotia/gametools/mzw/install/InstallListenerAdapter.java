/*
 * Implements every InstallListener<InstallData> callback with an empty body, so a subclass
 * overrides only the events it cares about and ignores the rest.
 */
package com.elvotia.gametools.mzw.install;

import com.xiaobai.libs.base.install.InstallData;
import com.xiaobai.libs.base.install.InstallListener;
import com.xiaobai.libs.base.install.MManifest;

/**
 * 安装监听的空实现, 子类只覆盖需要的回调
 */
public class InstallListenerAdapter implements InstallListener<InstallData> {

	@Override
	public void onSuccess(InstallData data, Boolean success) {
	}

	@Override
	public void onError(Integer errorCode, Throwable e, InstallData data) {
	}

	@Override
	public void onProgress(Long done, Long total, InstallData data) {
	}

	@Override
	public void verifyComplete(InstallData data) {
	}

	@Override
	public void onPrepare(Boolean isNeedCreate, InstallData data) {
	}

	@Override
	public void onCancel(InstallData data) {
	}

	@Override
	public void onLoadAttributes(InstallData data, MManifest manifest) {
	}

	/**
	 * This is the single callback that returns a value; it answers true unless a subclass
	 * overrides it.
	 */
	@Override
	public boolean continueProcess() {
		return true;
	}

	@Override
	public void onInstallApk(InstallData data) {
	}

	@Override
	public void notifyData() {
	}

	@Override
	public void onLaunchSystemInstall(InstallData data, String apkPath) {
	}
}
