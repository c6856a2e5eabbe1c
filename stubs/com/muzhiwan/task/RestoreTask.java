// Stand-in for the muzhiwan non-root SDK's RestoreTask (com.muzhiwan.task): hands an archive to the
// game's mzw service, which unpacks it into the game's data. The stand-in unpacks the archive (the
// archive library's format) into the game's data directory and external directory itself, with
// progress and errors through the listener.
package com.muzhiwan.task;

import android.content.Context;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.renveno.game.archive.core.ArchiveManager;
import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.ArchiveListener;

import java.io.File;

public class RestoreTask {

	/** The archive file is missing. */
	static final int ERROR_NO_ARCHIVE = 61449;

	private Context context;

	private SaveFile saveFile;

	private RestoreTaskListener listener;

	private Thread worker;

	public RestoreTask(Context context, SaveFile saveFile) {
		this.context = context;
		this.saveFile = saveFile;
	}

	public void setListener(RestoreTaskListener listener) {
		this.listener = listener;
	}

	/** Starts the restore on a worker thread; the listener is called from that thread. */
	public void start() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				restore();
			}
		});
		worker.start();
	}

	/** Lets go of the service connection; the task can be started again. */
	public void release() {
		worker = null;
	}

	private void restore() {
		final RestoreTaskListener l = listener;
		String packageName = saveFile.getPackageName();
		if (!MzwService.exists(context, packageName)) {
			l.onError(MzwService.ERROR_NO_SERVICE);
			return;
		}
		if (saveFile.getLocalPath() == null || !new File(saveFile.getLocalPath()).isFile()) {
			l.onError(ERROR_NO_ARCHIVE);
			return;
		}

		final int[] error = { 0 };
		ArchiveManager manager = new ArchiveManager(MzwService.gameContext(context, packageName));
		manager.setArchiveDir(MzwService.workDir(context));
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
		manager.restoreArchive(MzwService.toArchiveFile(saveFile));
		if (error[0] != 0) {
			l.onError(error[0]);
		} else {
			l.onSuccess(saveFile);
		}
	}
}
