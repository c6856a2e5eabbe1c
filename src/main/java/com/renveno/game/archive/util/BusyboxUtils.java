/*
 * Installs and runs a busybox binary kept in this app's own data directory. The binary ships as a
 * zipped raw resource; install unpacks its first entry and marks it executable through the root
 * shell. chmod and chown run busybox applets recursively as root commands and return RootShell's
 * boolean result.
 */
package com.renveno.game.archive.util;

import android.content.Context;

import com.renveno.game.archive.R;
import com.renveno.game.root.RootShell;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * busybox工具类
 */
public class BusyboxUtils {
    
    /**
     * 判断busybox是否已经安装
     */
    public static boolean isInstalled(Context context) {
        return new File(getBusyboxPath(context)).exists();
    }
    
    /**
     * 安装busybox
     */
    public static boolean install(Context context) {
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            String busyboxPath = getBusyboxPath(context);
            // Any earlier copy is removed through the root shell before the file is rewritten.
            RootShell.runCommands(new String[] {"rm -rf " + busyboxPath});
            new File(busyboxPath).getParentFile().mkdirs(); // 确保程序data目录存在
            zis = new ZipInputStream(context.getResources().openRawResource(R.raw.busybox));
            fos = new FileOutputStream(busyboxPath);
            // Only the first entry of the resource is read, so the binary must be that entry.
            zis.getNextEntry();// 定位到压缩包中的第一个条目
            byte[] buffer = new byte[1024];
            int r = 0;
            while ((r = zis.read(buffer)) != -1) {
                fos.write(buffer, 0, r);
            }
            fos.flush();
            // True only when writing succeeded and the root chmod reported success; any Throwable
            // is logged and yields false.
            result = RootShell.runCommand("chmod 755 " + busyboxPath);
        } catch (Throwable t) {
            LogUtils.logError("安装BusyBos异常!", t);
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(zis);
        }
        return result;
    }
    
    /**
     * 递归模式改变文件目录和内容访问权限
     * 
     * @param file 需要授权的文件路径
     * @param mode 授权模式
     */
    public static boolean chmod(Context context, File file, String mode) {
        // The path is not quoted, so the command is built as-is from the File's path string.
        return RootShell.runCommand(String.format("%s chmod -R %s %s", getBusyboxPath(context), mode, file.getPath()));
    }
    
    /**
     * 递归模式改变文件目录和内容的所属用户及用户组
     * 
     * @param file 需要授权的文件路径
     */
    public static boolean chown(Context context, File file, int uid, int gid) {
        return RootShell.runCommand(String.format("%s chown -R %d:%d %s", getBusyboxPath(context), uid, gid,
                file.getPath()));
    }
    
    /**
     * 获得busybox绝对路径
     */
    public static String getBusyboxPath(Context context) {
        // isInstalled checks only that this path exists, not that the binary is executable.
        return "/data/data/" + context.getPackageName() + "/busybox";
    }
}
