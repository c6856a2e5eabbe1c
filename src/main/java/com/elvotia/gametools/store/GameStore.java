/*
 * Holds the last list produced by GameLoadRunnable. load uses the loading flag to prevent
 * overlapping runs, and deliverResult posts the swap to the main looper. The games list therefore
 * changes, and listeners are called, only on the main thread, while getters read it under the
 * instance lock.
 */
package com.elvotia.gametools.store;

import android.os.Handler;
import android.os.Looper;

import com.elvotia.gametools.db.SultGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "我的游戏"仓库: 本机已安装且服务器上有存档的游戏.
 * load() 在后台向服务器查询, 完成后在主线程通知监听者 onFinish.
 */
public class GameStore {

	private static GameStore instance;

	private List<SultGame> games = new ArrayList<SultGame>();

	/**
	 * Set in load and cleared only in the runnable posted by deliverResult; volatile, so isLoading
	 * sees it without taking the lock.
	 */
	private volatile boolean loading;

	private final List<StoreListener> listeners = new CopyOnWriteArrayList<StoreListener>();

	/**
	 * Bound to the main looper, so deliverResult may be called from the worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GameStore() {
	}

	public static synchronized GameStore getInstance() {
		if (instance == null) {
			instance = new GameStore();
		}
		return instance;
	}

	/**
	 * 开始加载, 正在加载时不重复加载
	 */
	public synchronized void load() {
		if (!loading) {
			loading = true;
			// A new plain thread per load. The runnable must reach deliverResult, or loading stays
			// true.
			new Thread(new GameLoadRunnable(this)).start();
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public synchronized int getCount() {
		return games.size();
	}

	public synchronized SultGame getGame(int position) {
		return games.get(position);
	}

	public void addListener(StoreListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(StoreListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 加载完成, result为null(查询失败)时保留原来的列表
	 */
	final void deliverResult(final List<SultGame> result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (GameStore.this) {
					if (result != null) {
						// The list is replaced by reference, not merged.
						games = result;
					}
					loading = false;
				}
				// Called outside the lock, after loading is already false, so a listener may start
				// a new load.
				for (StoreListener listener : listeners) {
					listener.onFinish();
				}
			}
		});
	}
}
