/*
 * Shows a short toast from any thread: directly on the main thread, otherwise by posting to a
 * Handler on the main looper.
 */
package com.elvotia.gametools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvotia.gametools.GlobalApplication;

public class ToastUtils {

	private static Handler handler;

	/**
	 * 显示短提示, 在主线程中显示
	 * 
	 * @param msg
	 */
	public static void show(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(GlobalApplication.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			// The handler is created lazily, once, under the class lock, bound to the main looper
			// rather than the calling thread's.
			synchronized (ToastUtils.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GlobalApplication.context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
