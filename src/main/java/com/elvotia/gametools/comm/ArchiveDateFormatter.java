package com.elvotia.gametools.comm;

/**
 * {@link HttpTask} 完成后交付结果 (主线程)
 *
 * @param <T> 结果类型
 */
public interface ArchiveDateFormatter<T> {

    void onFinish(T result);
}
