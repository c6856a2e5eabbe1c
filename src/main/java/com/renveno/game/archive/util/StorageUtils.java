/*
 * A single comparison of the external storage state with MEDIA_MOUNTED, so a read-only mount
 * counts as unavailable.
 */
package com.renveno.game.archive.util;

import android.os.Environment;

/**
 * 存储工具
 */
public class StorageUtils {
    
    /**
     * 扩展存储(SD卡)是否已挂载可读写
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
