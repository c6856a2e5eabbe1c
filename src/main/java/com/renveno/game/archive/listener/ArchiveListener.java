package com.renveno.game.archive.listener;

import com.renveno.game.archive.info.ArchvieFile;

/**
 * 存档处理过程监听
 */
public interface ArchiveListener {
    
    /**
     * 开始处理
     */
    void onStart(ArchvieFile file);
    
    /**
     * 处理进度
     * 
     * @param current 已处理的数据量
     * @param total 数据总量
     */
    void onProgress(long current, long total);
    
    /**
     * 处理完成
     */
    void onFinish(ArchvieFile file);
    
    /**
     * 处理失败
     * 
     * @param errorCode 错误码
     */
    void onError(ArchvieFile file, int errorCode);
}
