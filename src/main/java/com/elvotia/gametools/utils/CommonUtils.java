/*
 * Static helpers shared across the app: email and password format checks, a device identifier,
 * package lookups, intents that install, launch or search for apps, line counts for list rows, and
 * the first step of restoring an archive. Restoring goes from prepareRestore to recoverArchive,
 * which describes the game's current data as a new SaveFile and runs BackupRunnable on a new
 * thread; the RecoveryDialog's backup callback takes over from there.
 */
package com.elvotia.gametools.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.backup.BackupRunnable;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.view.RecoveryDialog;

import java.io.File;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * 向服务器查询游戏的下载, 查到后加入游戏下载管理 (GameDownloadCallback)
	 */
	public static void downloadGame(String packageName, Context context) {
		downloadGame(packageName, context, new com.elvotia.gametools.backup.GameDownloadCallback());
	}

	/**
	 * 向服务器查询游戏的下载, 结果交给callback
	 */
	public static void downloadGame(String packageName, Context context,
			com.elvotia.gametools.backup.DownloadCallback callback) {
		new com.elvotia.gametools.backup.GameInfoTask(packageName, context, callback).execute();
	}

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 密码长度要求在6~16位
	 */
	public static boolean isValidPassword(String password) {
		// Length counts UTF-16 chars and both ends are inclusive: 6 and 16 pass, 5 and 17 fail,
		// and null fails.
		return password != null && password.length() >= 6
				&& password.length() <= 16;
	}

	/**
	 * 获取设备标识, 无法读取IMEI时使用ANDROID_ID
	 */
	public static String getImei() {
		Context context = GlobalApplication.context;
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may throw, for example without the phone-state permission; the exception
			// is logged and the ANDROID_ID fallback below takes over.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Logger.logDebug("无法读取IMEI: " + e.getMessage());
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Never returns null: an empty string comes back when neither identifier can be read.
		return imei == null ? "" : imei;
	}

	/**
	 * 程序是否已安装
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
		boolean installed = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// Only success versus NameNotFoundException matters here; the returned PackageInfo
				// is ignored.
				context.getPackageManager().getPackageInfo(packageName, 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}

	public static boolean isInstalled(String packageName, Context context) {
		return isAppInstalled(packageName, context);
	}

	/**
	 * 调用系统安装程序安装APK
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 启动游戏, 并记录游戏的启动时间
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		// Packages that are not installed or have no launcher activity give no intent; they are
		// logged, and neither the game nor the timer starts.
		if (intent == null) {
			Logger.logError("程序无法启动: " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		new Thread(new AppStartTimer(context.getApplicationContext(),
				packageName)).start();
	}

	public static void startApp(Context context, String packageName) {
		launchApp(context, packageName);
	}

	public static void openGame(Context context, String packageName) {
		launchApp(context, packageName);
	}

	/**
	 * 到应用市场搜索程序
	 */
	public static void searchApp(String keyword, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=" + Uri.encode(keyword)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no market app installed the intent cannot be resolved, so the user sees a toast
		// instead of a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logError("没有可用的应用市场", e);
			ToastUtils.show("没有可用的应用市场");
		}
	}

	/**
	 * 列表项的布局参数: 宽度占满, 高度随描述文字的行数变化.
	 * 描述文字按屏幕宽度(减去文字左侧与右侧的空间)折行, 并设置为完整显示的行数.
	 */
	public static AbsListView.LayoutParams createLayoutParams(Activity activity,
			TextView textView, String text) {
		// Before layout the view's width is 0, so the screen width minus the view's left and right
		// padding is used instead.
		int width = textView.getWidth();
		if (width <= 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels
					- textView.getPaddingLeft() - textView.getPaddingRight();
		}
		// The -1 limit keeps trailing empty lines, and each paragraph takes at least one line;
		// e.g. with a width of 300 px, paragraphs measuring 650 px and 0 px give 3 + 1 = 4 lines.
		String[] paragraphs = TextUtils.isEmpty(text) ? new String[] { "" }
				: text.split("\n", -1);
		int lines = 0;
		for (String paragraph : paragraphs) {
			float textWidth = textView.getPaint().measureText(paragraph);
			lines += width > 0 ? Math.max(1, (int) Math.ceil(textWidth / width)) : 1;
		}
		textView.setLines(lines);
		return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 准备恢复存档(版本一致): 显示备份进度, 先备份游戏当前的数据再恢复
	 */
	public static void prepareRestore(SaveFile saveFile, RecoveryDialog dialog) {
		// Reports progress 0 of 1 so the dialog shows backup progress before the backup thread
		// starts.
		dialog.getBackupCallback().onBackupProgress(0, 1);
		recoverArchive(saveFile, dialog);
	}

	/**
	 * 恢复存档: 把游戏当前的数据备份为本地备份, 备份的回调(RecoveryDialog)接着恢复存档
	 */
	public static void recoverArchive(SaveFile saveFile, RecoveryDialog dialog) {
		Context context = dialog.getContext();
		String packageName = saveFile.getPackageName();
		// The new SaveFile copies the archive's package, ids and archive way; version and label
		// are filled only when the package is installed.
		SaveFile current = new SaveFile();
		current.setPackageName(packageName);
		current.setId(saveFile.getId());
		current.setCid(saveFile.getCid());
		current.setArchiveWay(saveFile.getArchiveWay());
		PackageInfo info = ArchiveParamFactory.getPackageInfo(context, packageName);
		if (info != null) {
			current.setVersionCode(info.versionCode);
			current.setVersionName(info.versionName);
			current.setAppName(String.valueOf(info.applicationInfo.loadLabel(context
					.getPackageManager())));
		}
		// The backup file is named after the current time in milliseconds, with a .gsv suffix,
		// inside the game's local backup directory.
		current.setLocalPath(ArchiveParamFactory.getLocalBackupDir(context, packageName)
				+ System.currentTimeMillis() + ".gsv");
		new Thread(new BackupRunnable(current, dialog.getBackupCallback())).start();
	}
}
