package com.renveno.game.task;

/**
 * 任务: 使用者依次调用 init, execute, release
 *
 * @param <T> 任务参数类型
 */
public class BaseTask<T> {

    /** 执行前准备资源 */
    public void init() {
    }

    /** 执行任务 */
    public void execute(T param) {
    }

    /** 执行后释放资源 */
    public void release() {
    }
}
