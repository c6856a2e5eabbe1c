/*
 * Thin wrapper over android.util.Log with one global switch and the default tag "MyLog". When
 * enabled is false, every method does nothing, including logPrint, which writes to standard
 * output.
 */
package com.elvotia.gametools.utils;

import android.util.Log;

/**
 * 日志管理器
 */
public class Logger {
	
	/**
	 * Public and static, so it can be changed directly or through setEnabled, and the change
	 * affects all logging at once.
	 */
	public static boolean enabled = true;
	public static void setEnabled(boolean enabled){
		Logger.enabled = enabled;
	}
	
	public static void logDebug(String msg){
		logDebug("MyLog", msg);
	}
	
	public static void logDebug(String tag, String msg){
		if (enabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void logError(String msg){
		logError("MyLog", msg);
	}
	
	public static void logError(String msg, Throwable throwable){
		logError("MyLog", msg, throwable);
	}
	
	public static void logError(String tag, String msg){
		if (enabled) {
			Log.e(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg, Throwable throwable){
		if (enabled) {
			Log.e(tag, msg, throwable);
		}
	}
	
	/**
	 * log without a throwable goes to debug; log with a throwable goes to error.
	 */
	public static void log(String msg){
		logDebug(msg);
	}
	
	public static void log(String msg, Throwable throwable){
		logError(msg, throwable);
	}
	
	public static void warn(String msg){
		if (enabled) {
			Log.w("MyLog", msg);
		}
	}
	
	public static void error(String msg, Throwable throwable){
		logError(msg, throwable);
	}
	
	public static void logPrint(String msg){
		logPrint("MyLog", msg);
	}

	public static void logPrint(String tag, String msg) {
		if (enabled) {
			// Output is "tag >> msg", e.g. "MyLog >> hello".
			System.out.println(tag + " >> " + msg);
		}
	}
}
