/*
 * Wraps two package operations: force-stopping an app through a root "am force-stop" command, and
 * reading an installed app's uid from PackageManager, with -1 meaning unavailable.
 */
package com.renveno.game.archive.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renveno.game.root.RootShell;

/**
 * 包操作工具
 */
public class PackageUtils {
    
    /**
     * 强制结束应用程序
     * 
     * @param pkg 应用程序包名
     */
    public static void forceStop(String pkg) {
        // Null or empty package names run no command.
        if ( !TextUtils.isEmpty(pkg) ) {
            RootShell.runCommands(new String[] {"am force-stop " + pkg});
        }
    }
    
    /**
     * 获取指定应用程序的Uid
     * 
     * @param context 上下文环境
     * @param pkg 包名
     */
    public static int getUid(Context context, String pkg) {
        // Stays -1 when the context is null, the name is empty, or the package is not installed;
        // callers treat -1 as failure.
        int uid = -1;
        if ( context != null && !TextUtils.isEmpty(pkg) ) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                if ( appInfo != null ) {
                    uid = appInfo.uid;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logError("获取指定包的Uid异常!", e);
            }
        }
        return uid;
    }
}
