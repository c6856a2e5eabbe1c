/*
 * Static helpers that forward app events to MobclickAgent, as plain counts, counts with one label
 * string, attribute maps, or value events that carry a duration. Three static flags are shared
 * state set by other classes: enabled gates the two archive methods, while archiveMode and
 * nonRootRestore are copied as strings into every restore event. TIMEEVENT keeps a start time per
 * constant, so start must come before end; end clears it, and a second end without a new start
 * records nothing.
 */
package com.elvotia.gametools.statistics;

import android.content.Context;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计: 应用里的事件都经这里交给 MobclickAgent 记录.
 */
public class UmengStatistics {

	/**
	 * 存档恢复是否计入统计; BackupUtil 发起的恢复 (我的存档/其他存档) 置为 false,
	 * 之后 onArchiveRecover / onArchiveFailure 不再记录.
	 */
	public static boolean enabled = true;

	/** 同名存档页的恢复按钮走非Root方式 (true) 还是Root方式 (false) */
	public static boolean nonRootRestore;

	/** 存档列表中的恢复用本地备份记录 (true) 还是经恢复对话框 (false) */
	public static boolean archiveMode;

	/**
	 * 计时事件: start 开始计时, end 记录从 start 到此刻的时长, cancel 放弃本次计时.
	 * 没有 start 的 end 不记录.
	 */
	public enum TIMEEVENT {
		/** 备份存档耗时 */
		BackupTime("备份存档耗时");

		private final String eventId;
		/**
		 * Milliseconds since the epoch when start ran; 0 means no timing is in progress, and end
		 * and cancel both rely on that.
		 */
		private long startTime;

		TIMEEVENT(String eventId) {
			this.eventId = eventId;
		}

		public synchronized void start() {
			startTime = System.currentTimeMillis();
		}

		public synchronized void end() {
			if (startTime > 0) {
				// For example, start at 1000 and end at 4500 gives 3500. The int cast wraps once
				// the span passes Integer.MAX_VALUE ms, about 24.8 days.
				int duration = (int) (System.currentTimeMillis() - startTime);
				// Cleared before reporting, so a repeated end is a no-op until the next start.
				startTime = 0;
				// The duration goes out as the event value, with an empty attribute map.
				MobclickAgent.onEventValue(GlobalApplication.appContext, eventId,
						new HashMap<String, String>(), duration);
			}
		}

		public synchronized void cancel() {
			startTime = 0;
		}
	}

	/** 记录一次事件, 如底部标签的切换 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 记录一次事件 (应用的 Context) */
	public static void onEvent(String eventId) {
		onEvent(GlobalApplication.appContext, eventId);
	}

	/** 登录界面的操作, action 为该操作的编号 (注册 1, 登录 2, 微博登录 4, 忘记密码 6) */
	public static void onEvent(int action) {
		// The action number is sent as the event's label string, so action 2 is recorded as "2".
		MobclickAgent.onEvent(GlobalApplication.appContext, "登录界面操作", String.valueOf(action));
	}

	/** 开始下载游戏 */
	public static void onGameDownload(Context context, String gameName) {
		MobclickAgent.onEvent(context, "下载游戏", gameName);
	}

	/** 开始为游戏执行存档任务 */
	public static void onBackup(Context context, String appName) {
		MobclickAgent.onEvent(context, "执行存档任务", appName);
	}

	/** 开始恢复存档: 游戏, 存档包名与版本, 以及当前的恢复方式 */
	public static void onArchiveRecover(SaveFile saveFile, BackupBean bean) {
		// While enabled is false nothing is built or sent. When it is true, both saveFile and bean
		// are dereferenced.
		if (!enabled) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("game", saveFile.getAppName());
		map.put("package", bean.getPackageName());
		map.put("versionCode", String.valueOf(bean.getVersionCode()));
		map.put("archiveMode", String.valueOf(archiveMode));
		map.put("nonRootRestore", String.valueOf(nonRootRestore));
		MobclickAgent.onEvent(GlobalApplication.appContext, "恢复存档", map);
	}

	/** 存档备份或恢复失败及其错误码 */
	public static void onArchiveFailure(Context context, int errorCode, SaveFile saveFile) {
		if (!enabled) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Unlike onArchiveRecover, a null saveFile is accepted here and records a null game value.
		map.put("game", saveFile == null ? null : saveFile.getAppName());
		map.put("errorCode", String.valueOf(errorCode));
		MobclickAgent.onEvent(context, "存档失败", map);
	}

	/** 游戏从启动到退出的时长 (毫秒, 未测到启动为 0) */
	public static void recordStartTime(String packageName, long time) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("package", packageName);
		// time is narrowed to int before sending, so the recorded value is exact only while it
		// fits in an int.
		MobclickAgent.onEventValue(GlobalApplication.appContext, "游戏运行时长", map, (int) time);
	}
}
