/*
 * Fans install-engine callbacks out to every listener in the static InstallModule.mListeners list,
 * on behalf of one InstallModule. Each forward is wrapped in its own try/catch, so a listener that
 * throws is logged and the rest still get the event. Most callbacks pass straight through. onError
 * turns the numeric code into text. onPrepare checks free storage before passing the event on.
 * onLaunchSystemInstall skips the listeners and hands the APK to the system installer itself.
 */
package com.elvotia.gametools.mzw.install;

import com.xiaobai.libs.base.install.InstallData;
import com.xiaobai.libs.base.install.InstallListener;
import com.xiaobai.libs.base.install.MManifest;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.store.DeviceInfo;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.FileUtils;
import com.elvotia.gametools.utils.ResourceUtils;

import java.io.File;

class InstallModuleInstallListener implements InstallListener<InstallData> {

	/**
	 * Supplies the context for error strings and the system install, and the installManager used
	 * to stop a task that lacks space.
	 */
	final InstallModule installModule;

	InstallModuleInstallListener(InstallModule installModule) {
		this.installModule = installModule;
	}

	@Override
	public void onSuccess(InstallData installData, Boolean result) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				imListener.onSuccess(installData, result);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void onError(Integer errorCode, Throwable e, InstallData installData) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				// Only the code reaches listeners: the Throwable and installData are dropped, and
				// a code InstallTools does not know becomes an empty string.
				imListener.onError(InstallTools.getDetailErrorString(installModule.context, errorCode));
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void onProgress(Long currentValue, Long totalValue, InstallData installData) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				imListener.onProgress(currentValue, totalValue, installData);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void verifyComplete(InstallData installData) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				imListener.verifyComplete(installData);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void onPrepare(Boolean isNeedCreate, InstallData installData) {

		String filePath = installData.getData().getFilePath();
		long fileSize = 0L;
		// If the path is null or empty, or the size lookup throws, fileSize stays 0, and with free
		// space of 0 or more the check below lets the task through.
		long freeSize = DeviceInfo.getFreeStorageBytes();
		try {
			if (!"".equals(filePath) && filePath != null) {
				fileSize = FileUtils.getFileSize(new File(filePath));
				installData.setLength(fileSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: with 50 MB free and an 80 MB file, 50 < 80, so every listener gets the
		// not-enough-space message and the task is stopped; listeners never receive onPrepare for
		// that task.
		if (freeSize < fileSize) {
			// SDcard的空间小于文件大小
			for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
				try {
					imListener.onError(ResourceUtils.getString(R.string.mzw_download_error_sdcard_notenough));
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			installModule.installManager.stop(installData.getData());
		} else {
			for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
				try {
					imListener.onPrepare(isNeedCreate, installData);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCancel(InstallData installData) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				imListener.onCancel(installData);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Manifest attributes are ignored here, as is notifyData below.
	 */
	@Override
	public void onLoadAttributes(InstallData installData, MManifest manifest) {
	}

	@Override
	public boolean continueProcess() {
		return true;
	}

	@Override
	public void onInstallApk(InstallData installData) {
		for (InstallModule.InstallModuleListener imListener : InstallModule.mListeners) {
			try {
				imListener.readyInstallApk(installData);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void notifyData() {
	}

	@Override
	public void onLaunchSystemInstall(InstallData installData, String apkPath) {
		// Unlike the other callbacks, this one notifies no listener; it opens the APK path
		// directly through CommonUtils with the module's context.
		CommonUtils.installApk(installModule.context, new File(apkPath));
	}
}
