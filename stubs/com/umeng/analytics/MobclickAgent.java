// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): sessions, page
// views and events are written to the device log (tag "MobclickAgent") instead of being sent to
// the analytics service.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** Start times of the pages and activities now shown, by name. */
	private static final Map<String, Long> started = new HashMap<String, Long>();

	/** The stand-in has no online parameters to fetch. */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig: no online parameters in the stand-in");
	}

	/** An activity's session starts. */
	public static void onResume(Context context) {
		start("session:" + context.getClass().getName());
	}

	/** An activity's session ends; its length is logged. */
	public static void onPause(Context context) {
		end("session:" + context.getClass().getName());
	}

	public static void onPageStart(String pageName) {
		start("page:" + pageName);
	}

	/** Ends the page started under the same name; its length is logged. */
	public static void onPageEnd(String pageName) {
		end("page:" + pageName);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "event " + eventId + " " + attributes);
	}

	/** An event with a number, e.g. a duration. */
	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
		Log.i(TAG, "event " + eventId + " " + attributes + " value=" + value);
	}

	private static synchronized void start(String name) {
		started.put(name, SystemClock.elapsedRealtime());
		Log.i(TAG, "start " + name);
	}

	private static synchronized void end(String name) {
		Long start = started.remove(name);
		if (start == null) {
			Log.w(TAG, "end without start: " + name);
		} else {
			Log.i(TAG, "end " + name + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
