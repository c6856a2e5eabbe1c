/*
 * Sends debug and error messages to android.util.Log under one shared tag; the error variant also
 * logs the throwable's stack trace.
 */
package com.renveno.game.archive.util;

import android.util.Log;

/**
 * 存档库日志
 */
public class LogUtils {
    
    private static final String TAG = "GameArchive";
    
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
    
    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
