package com.elvotia.gametools.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.elvotia.gametools.statistics.UmengStatistics;

import java.util.List;

/**
 * Polls the running task list every 100 ms to time how long a package stays present, then logs the
 * result and records it with UmengStatistics. Timing starts when the package first appears as a
 * task's base activity and ends when it disappears or the time window runs out.
 */
class AppStartTimer implements Runnable {

	private String packageName;
	private Context context;

	AppStartTimer(Context context, String packageName) {
		super();
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		long beginTime = System.currentTimeMillis();
		long duration = 0;
		boolean started = false;
		// Until the app appears, duration counts from the start of run, so the wait for it is
		// capped at 60 s. Once the app is seen, beginTime is reset, which opens a fresh window of
		// up to 60 s for measuring how long it stays.
		while (duration < 60 * 1000) {
			boolean isRunning = false;
			boolean loopAgain = true;
			try {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Up to 100 tasks are checked, and only the package of each task's base activity
				// is compared.
				List<RunningTaskInfo> taskInfos = am.getRunningTasks(100);
				for (RunningTaskInfo taskInfo : taskInfos) {
					if (packageName.equals(taskInfo.baseActivity.getPackageName())) {
						isRunning = true;
						if (!started) {
							beginTime = System.currentTimeMillis();
						}
						started = true;
						break;
					}
				}
				// The app was seen earlier but is absent now, so measuring stops.
				if (started && !isRunning) {
					loopAgain = false;
				}
			} catch (Exception e) {
			}
			// 应用退出后保留上一次测得的时长
			if (!loopAgain) {
				break;
			}
			duration = System.currentTimeMillis() - beginTime;
		}
		// If the app never appeared, 0 is recorded even though about 60 s passed.
		if (!started) {
			duration = 0;
		}
		Logger.logDebug("startAppTime ==== pname = " + packageName + ", time = " + duration);
		UmengStatistics.recordStartTime(packageName, duration);
	}
}
