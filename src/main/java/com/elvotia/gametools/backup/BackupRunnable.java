/*
 * Runnable that starts a root backup of one game and relays the ArchiveManager's events to the
 * given listener. run fills in a default archive path when none is set, then starts the backup
 * with this object as the manager's listener. onFinish completes the SaveFile (size, MD5, time,
 * model, icon) before forwarding, so the listener receives it filled in. A null listener is
 * allowed; the events are then dropped.
 */
package com.elvotia.gametools.backup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.data.ArchiveConfig;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.AppIconUtils;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.BitmapUtil;
import com.elvotia.gametools.utils.Logger;
import com.renveno.game.archive.core.ArchiveManager;
import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.BackupListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Root方式备份存档: 把游戏的data目录与扩展目录打包成存档文件(ArchiveManager.restoreArchive读取的格式),
 * 过程通过BackupListener通知
 */
public class BackupRunnable implements Runnable, BackupListener {

	/**
	 * Changed in place: run may set its path, and onFinish sets its size, MD5, time, model and
	 * icon path.
	 */
	private SaveFile saveFile;

	private BackupListener listener;

	public BackupRunnable(SaveFile saveFile, BackupListener listener) {
		this.saveFile = saveFile;
		this.listener = listener;
	}

	@Override
	public void run() {
		Context context = GlobalApplication.context;
		File archiveDir = ArchiveConfig.getInstance().getArchiveDir();
		// 没有指定存档路径时备份到存档文件夹: 包名$版本号/时间.gsv
		if (TextUtils.isEmpty(saveFile.getLocalPath())) {
			// Example: package com.example.game at version code 12 with the clock at 123456 gives
			// <archive dir>/com.example.game$12/123456.gsv.
			File dir = new File(archiveDir, saveFile.getPackageName() + "$"
					+ saveFile.getVersionCode());
			saveFile.setLocalPath(new File(dir, System.currentTimeMillis()
					+ ".gsv").getPath());
		}

		// Each backup uses a new manager, pointed at the same archive directory as the default
		// path above.
		ArchiveManager manager = new ArchiveManager(context);
		manager.setArchiveDir(archiveDir);
		manager.setListener(this);
		manager.backupArchive(saveFile);
	}

	@Override
	public void onStart(ArchvieFile file) {
		if (listener != null) {
			listener.onStart(file);
		}
	}

	@Override
	public void onProgress(long current, long total) {
		if (listener != null) {
			listener.onProgress(current, total);
		}
	}

	@Override
	public void onFinish(ArchvieFile file) {
		// 补齐存档信息: 大小、MD5、时间、机型、图标
		File archive = new File(saveFile.getLocalPath());
		long now = System.currentTimeMillis();
		saveFile.setSize(archive.length());
		// Both are taken from the finished file, so the size and MD5 describe exactly what was
		// written.
		saveFile.setMd5(ArchiveParamFactory.getFileMd5(archive));
		// Stored in milliseconds; the date text below is formatted from the same instant, so the
		// two always agree.
		saveFile.setDateTimeMillis(now);
		saveFile.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		saveFile.setModel(Build.MODEL);
		// An icon path that is already set is kept; otherwise the icon is saved in the directory
		// of the archive file.
		if (TextUtils.isEmpty(saveFile.getIconCachePath())) {
			saveFile.setIconCachePath(saveIcon(archive.getParentFile()));
		}
		if (listener != null) {
			listener.onFinish(file);
		}
	}

	@Override
	public void onError(ArchvieFile file, int errorCode) {
		if (listener != null) {
			listener.onError(file, errorCode);
		}
	}

	/**
	 * 把游戏图标保存为PNG
	 * 
	 * @return 图标文件路径, 失败时为null
	 */
	private String saveIcon(File dir) {
		try {
			Drawable drawable = AppIconUtils.getAppIcon(GlobalApplication.context,
					saveFile.getPackageName());
			if (drawable == null) {
				return null;
			}
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable
					&& ((BitmapDrawable) drawable).getBitmap() != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// A drawable without a bitmap and with no intrinsic size (Android reports -1) is
				// drawn at 72 by 72 pixels.
				int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 72;
				int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 72;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
			}
			File icon = new File(dir, saveFile.getPackageName() + ".png");
			BitmapUtil.saveAsPng(bitmap, icon);
			// Returns the path only if the PNG file really exists, so a failed write is never
			// recorded as an icon path.
			return icon.isFile() ? icon.getPath() : null;
		} catch (Exception e) {
			// A failure here loses only the icon; onFinish still completes the other fields and
			// notifies the listener.
			Logger.logError("保存游戏图标异常!", e);
			return null;
		}
	}
}
