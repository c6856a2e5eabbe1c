/*
 * Maps each ArchiveListener event onto a recover-named method: start, progress, success for
 * onFinish and failure for onError. The default overrides pass their arguments through unchanged.
 * Implementers supply only the four onRecover methods, and the object then serves as a
 * ProgressListener.
 */
package com.renveno.game.archive.callback;

import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.ProgressListener;

/**
 * 恢复存档回调, 作为恢复进度监听交给存档管理
 */
public interface RecoverCallback extends ProgressListener {
    
    void onRecoverStart(ArchvieFile file);
    
    void onRecoverProgress(long current, long total);
    
    void onRecoverSuccess(ArchvieFile file);
    
    void onRecoverFailure(ArchvieFile file, int errorCode);
    
    @Override
    default void onStart(ArchvieFile file) {
        onRecoverStart(file);
    }
    
    @Override
    default void onProgress(long current, long total) {
        onRecoverProgress(current, total);
    }
    
    @Override
    default void onFinish(ArchvieFile file) {
        onRecoverSuccess(file);
    }
    
    @Override
    default void onError(ArchvieFile file, int errorCode) {
        onRecoverFailure(file, errorCode);
    }
}
