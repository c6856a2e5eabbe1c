/*
 * Callback that ApplicationStore and GameStore call after their data changes. It carries no data,
 * so listeners read the store again.
 */
package com.elvotia.gametools.store;

/**
 * 数据仓库监听: 仓库的数据加载完成或发生变化时在主线程回调
 */
public interface StoreListener {

	void onFinish();
}
