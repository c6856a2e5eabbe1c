/*
 * Runs game package downloads through one shared instance. start puts an item in the download list
 * as waiting, and schedule launches a DownloadWorker thread for waiting items in list order, at
 * most two at a time. Each worker streams the HTTP body into the item's save file, resuming from
 * the file's length with a Range header, and posts progress, completion or error to a main-looper
 * handler. Those handlers move finished items to the finish list, pause failed ones, notify weakly
 * held listeners and call schedule again to fill the freed slot. Worker threads never touch the
 * lists and maps, which is why the public methods must run on the main thread.
 */
package com.elvotia.gametools.mzw.download;

import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaobai.libs.base.download.TaskStatus;
import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gametools.http.ServerAddress;
import com.elvotia.gametools.mzw.install.InstallNotification;
import com.elvotia.gametools.mzw.install.NotificationBean;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.utils.PathConfig;
import com.elvotia.gametools.view.GameManage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏下载管理 (单例): 在后台线程通过HTTP把安装包下载到下载目录, 支持暂停/继续 (断点续传) 和取消.
 * 公开方法与监听回调都在主线程.
 */
public class DownloadModule {

	/** 已暂停 (也是出错后的状态) */
	public static final int STATUS_PAUSED = 145;
	/** 下载中 */
	public static final int STATUS_DOWNLOADING = 147;
	/** 等待下载 */
	public static final int STATUS_WAITING = 148;
	/** 已完成 */
	public static final int STATUS_FINISHED = 149;

	/** 同时下载的任务数 */
	private static final int MAX_RUNNING = 2;
	/** 进度回调的间隔 */
	private static final long PROGRESS_INTERVAL = 500;

	/**
	 * 下载状态的监听, 在主线程回调
	 */
	public interface DownloadListener {

		/** 下载出错, 任务已暂停 */
		void onError(TaskStatus status, String message);

		void onProgress(TaskStatus status);

		void onStateChanged(TaskStatus status);

		/** 下载中或已完成列表有变化 */
		void onDataChanged();
	}

	private static DownloadModule instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Downloadable> downloadList = new ArrayList<Downloadable>();
	private final List<Downloadable> finishList = new ArrayList<Downloadable>();
	/**
	 * An item missing from statusMap reads as 0 through getStatus; progressMap entries stay after
	 * completion and are dropped only by cancel.
	 */
	private final HashMap<Downloadable, Integer> statusMap = new HashMap<Downloadable, Integer>();
	private final HashMap<Downloadable, TaskStatus> progressMap = new HashMap<Downloadable, TaskStatus>();
	/**
	 * Holds one entry per running worker; its size is the count that schedule compares with
	 * MAX_RUNNING, and stop, cancel, finish and error each remove the entry.
	 */
	private final HashMap<Downloadable, DownloadWorker> workers = new HashMap<Downloadable, DownloadWorker>();
	// 监听以弱引用保存, 没有注销的界面也不会被留住
	private final List<WeakReference<DownloadListener>> listeners = new ArrayList<WeakReference<DownloadListener>>();

	private DownloadModule() {
	}

	public static synchronized DownloadModule getInstance() {
		if (instance == null) {
			instance = new DownloadModule();
		}
		return instance;
	}

	/**
	 * Skips a listener that is already present, compared by identity, so registering twice still
	 * gives one callback per event.
	 */
	public void registerListener(DownloadListener listener) {
		for (WeakReference<DownloadListener> ref : listeners) {
			if (ref.get() == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<DownloadListener>(listener));
	}

	public void unregisterListener(DownloadListener listener) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).get() == listener) {
				listeners.remove(i);
			}
		}
	}

	/**
	 * 开始新下载或继续已暂停的下载; 超过同时下载数时等待
	 */
	public void start(Downloadable item) {
		// A finished item stays finished; downloading it again needs cancel first, which also
		// deletes its file.
		if (item == null || finishList.contains(item)) {
			return;
		}
		if (!downloadList.contains(item)) {
			downloadList.add(item);
			progressMap.put(item, new TaskStatus(item));
			setStatus(item, STATUS_WAITING);
			notifyDataChanged();
		} else if (getStatus(item) == STATUS_PAUSED) {
			setStatus(item, STATUS_WAITING);
		}
		// Runs on every path above, so a new or resumed item starts at once if fewer than two
		// workers are active; an item already waiting or downloading is left as it is.
		schedule();
	}

	/**
	 * 暂停, 已下载的部分保留
	 */
	public void stop(Downloadable item) {
		int status = getStatus(item);
		if (status == STATUS_DOWNLOADING || status == STATUS_WAITING) {
			// Removing the worker first frees its slot for schedule even if its thread is still
			// inside a read; the stopped flag makes it quit before its next write.
			DownloadWorker worker = workers.remove(item);
			if (worker != null) {
				worker.stopped = true;
			}
			setStatus(item, STATUS_PAUSED);
			schedule();
		}
	}

	/**
	 * 取消下载并删除文件 (下载中或已完成的)
	 */
	public void cancel(Downloadable item) {
		if (item == null) {
			return;
		}
		DownloadWorker worker = workers.remove(item);
		if (worker != null) {
			worker.stopped = true;
		}
		// Uses the non-short-circuit | so both lists are cleaned whether the item was downloading
		// or already finished.
		boolean removed = downloadList.remove(item) | finishList.remove(item);
		statusMap.remove(item);
		progressMap.remove(item);
		if (item.getSavePath() != null) {
			// Deleting the file means a later start begins at zero, whereas stop keeps the partial
			// file for resuming.
			new File(item.getSavePath()).delete();
		}
		if (removed) {
			notifyDataChanged();
		}
		schedule();
	}

	/**
	 * 145 已暂停, 147 下载中, 148 等待, 149 已完成; 0 不在下载列表中
	 */
	public int getStatus(Downloadable item) {
		Integer status = statusMap.get(item);
		return status == null ? 0 : status;
	}

	public TaskStatus getProgress(Downloadable item) {
		return progressMap.get(item);
	}

	public int getDownloadCount() {
		return downloadList.size();
	}

	public Downloadable getDownloadItem(int position) {
		return position >= 0 && position < downloadList.size() ? downloadList.get(position) : null;
	}

	public int getFinishCount() {
		return finishList.size();
	}

	public Downloadable getFinishItem(int position) {
		return position >= 0 && position < finishList.size() ? finishList.get(position) : null;
	}

	/**
	 * 按列表顺序启动等待中的任务
	 */
	private void schedule() {
		// Example: with three waiting items and none running, the first two in list order start,
		// and the third waits until a stop, finish or error calls schedule again.
		int running = workers.size();
		for (Downloadable item : downloadList) {
			if (running >= MAX_RUNNING) {
				break;
			}
			if (getStatus(item) == STATUS_WAITING) {
				DownloadWorker worker = new DownloadWorker(item, progressMap.get(item));
				workers.put(item, worker);
				setStatus(item, STATUS_DOWNLOADING);
				new Thread(worker, "download-" + item.getKey()).start();
				running++;
			}
		}
	}

	private void setStatus(Downloadable item, int status) {
		// The new code is stored before listeners run, so getStatus inside onStateChanged already
		// returns it; the listeners receive the TaskStatus, not the code.
		statusMap.put(item, status);
		TaskStatus taskStatus = progressMap.get(item);
		for (DownloadListener l : listeners()) {
			l.onStateChanged(taskStatus);
		}
	}

	private void notifyDataChanged() {
		for (DownloadListener l : listeners()) {
			l.onDataChanged();
		}
	}

	private List<DownloadListener> listeners() {
		// Prunes cleared references and returns a copy, so a listener may register or unregister
		// during a callback without disturbing the caller's loop.
		List<DownloadListener> result = new ArrayList<DownloadListener>();
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).get() == null) {
				listeners.remove(i);
			}
		}
		for (WeakReference<DownloadListener> ref : listeners) {
			DownloadListener l = ref.get();
			if (l != null) {
				result.add(l);
			}
		}
		return result;
	}

	// ---- 以下在主线程处理后台线程的结果 ----

	private void onWorkerProgress(DownloadWorker worker) {
		// A worker removed by stop or cancel, or replaced after a restart, no longer matches its
		// map entry, so its late posts are dropped. For example, after a quick stop and start, the
		// old worker's last progress is ignored.
		if (workers.get(worker.item) != worker) {
			return;
		}
		for (DownloadListener l : listeners()) {
			l.onProgress(worker.status);
		}
	}

	private void onWorkerFinished(DownloadWorker worker) {
		if (workers.get(worker.item) != worker) {
			return;
		}
		Downloadable item = worker.item;
		// The worker leaves workers before schedule runs at the end, so its slot goes to the next
		// waiting item.
		workers.remove(item);
		downloadList.remove(item);
		finishList.add(item);
		setStatus(item, STATUS_FINISHED);
		notifyDataChanged();
		showFinishNotification(item);
		schedule();
	}

	private void onWorkerError(DownloadWorker worker, String message) {
		if (workers.get(worker.item) != worker) {
			return;
		}
		workers.remove(worker.item);
		// An error ends in the paused state, so a later start resumes from however much of the
		// file was written.
		setStatus(worker.item, STATUS_PAUSED);
		for (DownloadListener l : listeners()) {
			l.onError(worker.status, message);
		}
		schedule();
	}

	/**
	 * 下载完成的通知, 点击打开游戏下载管理界面安装
	 */
	private void showFinishNotification(Downloadable item) {
		NotificationBean bean = new NotificationBean();
		if (item instanceof GameItem) {
			GameItem game = (GameItem) item;
			bean.setAppName(game.getTitle());
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The icon is used only if ImageLoader is initialised and already holds the file in
			// its disk cache; nothing is downloaded here.
			if (game.getIconUrl() != null && imageLoader.isInited()) {
				File icon = imageLoader.getDiskCache().get(game.getIconUrl());
				if (icon != null && icon.exists()) {
					bean.setIconPath(icon.getPath());
				}
			}
		}
		bean.setPath(item.getSavePath());
		bean.setExplorer(new File(item.getSavePath()).getParentFile());
		bean.setBackClass(GameManage.class);
		// 应用启动时已 init
		InstallNotification.getInstance().showNotification(bean);
	}

	/**
	 * 下载一个文件的后台任务; 已有部分文件时用Range续传
	 */
	private class DownloadWorker implements Runnable {

		final Downloadable item;
		final TaskStatus status;
		volatile boolean stopped;

		DownloadWorker(Downloadable item, TaskStatus status) {
			this.item = item;
			this.status = status;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				if (item.getSavePath() == null) {
					// The path is chosen once and kept on the item, so a paused download resumes
					// into the same baseDir/download/<key>.apk file.
					File dir = new File(PathConfig.baseDir, "download");
					dir.mkdirs();
					item.setSavePath(new File(dir, item.getKey() + ".apk").getPath());
				}
				File file = new File(item.getSavePath());
				long done;
				// 与暂停前的任务最后一次写入互斥
				synchronized (item) {
					done = file.exists() ? file.length() : 0;
				}

				conn = (HttpURLConnection) new URL(ServerAddress.apply(item.getURL())).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// Example: a file that already holds 3000000 bytes sends Range bytes=3000000-; an
				// empty or missing file sends no Range at all.
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// A 200 reply carries the whole body (it is also the normal reply when no Range
				// was sent), so writing restarts at zero. A 206 reply continues at done, and any
				// other code pauses the item with an error.
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器不支持续传, 从头下载
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					fail("下载失败 (" + code + ")");
					return;
				}
				// Content-Length covers only the remaining part, so the total is done plus it:
				// 3000000 written and 2000000 remaining give 5000000. Without the header (-1), the
				// stored length is left as it is.
				long length = conn.getContentLengthLong();
				if (length > 0) {
					item.setContentLength(done + length);
				}
				// Checking stopped under the lock keeps a stopped worker from truncating a file
				// that a newer worker may already be writing. setLength also drops bytes past
				// done, which matters when a 200 reply reset done to 0 over an old partial file.
				synchronized (item) {
					if (stopped) {
						return;
					}
					out = new RandomAccessFile(file, "rw");
					out.setLength(done);
					out.seek(done);
				}
				status.setProgress(done);

				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[16 * 1024];
				long lastTime = System.nanoTime() / 1000000;
				long lastDone = done;
				int n;
				while ((n = in.read(buffer)) != -1) {
					synchronized (item) {
						if (stopped) {
							return;
						}
						out.write(buffer, 0, n);
					}
					done += n;
					status.setProgress(done);
					long now = System.nanoTime() / 1000000;
					if (now - lastTime >= PROGRESS_INTERVAL) {
						// Speed is the bytes written since the last report, per second: 800000
						// bytes over 500 ms gives 1600000.
						status.setSpeed((done - lastDone) * 1000 / (now - lastTime));
						lastTime = now;
						lastDone = done;
						post(0, null);
					}
				}
				if (stopped) {
					return;
				}
				// With a known total, a short body fails: expecting 5000000 but ending at 4900000
				// pauses the item, and a later start resumes from 4900000. Recording done
				// afterwards sets the length even when no Content-Length came.
				if (item.getContentLength() > 0 && done != item.getContentLength()) {
					fail("下载不完整");
					return;
				}
				item.setContentLength(done);
				status.setSpeed(0);
				post(1, null);
			} catch (IOException e) {
				// Also reached when a read is cut off after stop or cancel; onWorkerError then
				// ignores the post because the worker is no longer in the map.
				fail("网络错误: " + e.getMessage());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void fail(String message) {
			status.setSpeed(0);
			post(2, message);
		}

		/**
		 * 0 进度, 1 完成, 2 出错
		 */
		private void post(final int what, final String message) {
			// Each result crosses to the main thread here; codes 0, 1 and 2 select the progress,
			// finish and error handlers.
			handler.post(new Runnable() {
				@Override
				public void run() {
					switch (what) {
						case 0:
							onWorkerProgress(DownloadWorker.this);
							break;
						case 1:
							onWorkerFinished(DownloadWorker.this);
							break;
						case 2:
							onWorkerError(DownloadWorker.this, message);
							break;
					}
				}
			});
		}
	}
}
