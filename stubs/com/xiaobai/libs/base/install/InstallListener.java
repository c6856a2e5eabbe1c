// Stand-in for the xiaobai install library's InstallListener. The install manager calls it on the
// main thread, in this order: onPrepare, onProgress while the file is checked, verifyComplete,
// onLoadAttributes, onInstallApk, onLaunchSystemInstall, onSuccess; or onError / onCancel.
package com.xiaobai.libs.base.install;

public interface InstallListener<T> {

    void onSuccess(T data, Boolean success);

    void onError(Integer errorCode, Throwable e, T data);

    void onProgress(Long done, Long total, T data);

    void verifyComplete(T data);

    /**
     * isNeedCreate: whether the temporary folder had to be created.
     */
    void onPrepare(Boolean isNeedCreate, T data);

    void onCancel(T data);

    void onLoadAttributes(T data, MManifest manifest);

    /**
     * Any listener answering false stops the install.
     */
    boolean continueProcess();

    /**
     * The package is checked and about to be handed over.
     */
    void onInstallApk(T data);

    /**
     * The set of running installs changed.
     */
    void notifyData();

    /**
     * The listener hands the package at apkPath to the device's system installer.
     */
    void onLaunchSystemInstall(T data, String apkPath);
}
