// Stand-in for the muzhiwan non-root SDK's BackupTask (com.muzhiwan.task): asks the game's mzw
// service for its data. The stand-in packs the game's data directory (and its external directory)
// into an archive, in the archive library's format, and reports the archive's path, size, md5 and
// date through the listener; progress and errors go the same way.
package com.muzhiwan.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.renveno.game.archive.core.ArchiveManager;
import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.ArchiveListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupTask {

	private Context context;

	private SaveFile saveFile;

	private BackupTaskListener listener;

	private Thread worker;

	public BackupTask(Context context) {
		this(context, null);
	}

	public BackupTask(Context context, SaveFile saveFile) {
		this.context = context;
		this.saveFile = saveFile;
	}

	/** The game to back up: its package name is enough. */
	public void setSaveFile(SaveFile saveFile) {
		this.saveFile = saveFile;
	}

	public void setListener(BackupTaskListener listener) {
		this.listener = listener;
	}

	/** Starts the backup on a worker thread; the listener is called from that thread. */
	public void start() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				backup();
			}
		});
		worker.start();
	}

	/** Lets go of the service connection; the task can be started again. */
	public void release() {
		worker = null;
	}

	private void backup() {
		final BackupTaskListener l = listener;
		l.onStart();
		String packageName = saveFile.getPackageName();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			l.onError(MzwService.ERROR_NO_SERVICE);
			return;
		}
		if (!MzwService.exists(context, packageName)) {
			l.onError(MzwService.ERROR_NO_SERVICE);
			return;
		}
		saveFile.setVersionCode(info.versionCode);
		saveFile.setVersionName(info.versionName);
		if (info.applicationInfo != null) {
			saveFile.setAppName(String.valueOf(context.getPackageManager()
					.getApplicationLabel(info.applicationInfo)));
		}

		File dir = MzwService.workDir(context);
		long now = System.currentTimeMillis();
		File archive = new File(dir, packageName + "_" + now + ".gsv");
		saveFile.setLocalPath(archive.getPath());

		final int[] error = { 0 };
		ArchiveManager manager = new ArchiveManager(MzwService.gameContext(context, packageName));
		manager.setArchiveDir(dir);
		manager.setListener(new ArchiveListener() {
			@Override
			public void onStart(ArchvieFile file) {
			}

			@Override
			public void onProgress(long current, long total) {
				l.onProgress(current, total);
			}

			@Override
			public void onFinish(ArchvieFile file) {
			}

			@Override
			public void onError(ArchvieFile file, int errorCode) {
				error[0] = errorCode;
			}
		});
		manager.backupArchive(MzwService.toArchiveFile(saveFile));
		if (error[0] != 0) {
			l.onError(error[0]);
			return;
		}

		saveFile.setSize(archive.length());
		saveFile.setMd5(md5(archive));
		saveFile.setDateTimeMillis(now);
		saveFile.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		saveFile.setModel(Build.MODEL);
		saveFile.setIconCachePath(saveIcon(packageName, new File(dir, packageName + ".png")));
		l.onSuccess(saveFile);
	}

	private String saveIcon(String packageName, File icon) {
		OutputStream os = null;
		try {
			Drawable drawable;
			try {
				drawable = context.getPackageManager().getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				drawable = context.getPackageManager().getDefaultActivityIcon();
			}
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 72;
				int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 72;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(new Canvas(bitmap));
			}
			os = new FileOutputStream(icon);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			return icon.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String md5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : digest.digest()) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
