/*
 * Adapts the generic ArchiveListener events to backup-named methods. Each default override passes
 * its arguments unchanged to its onBackup counterpart: start, progress, success (for onFinish) or
 * failure (for onError). An implementer therefore writes only the four abstract methods, and the
 * object can be passed wherever a BackupListener is expected.
 */
package com.renveno.game.archive.callback;

import com.renveno.game.archive.info.ArchvieFile;
import com.renveno.game.archive.listener.BackupListener;

/**
 * 备份存档回调, 作为备份进度监听交给备份任务
 */
public interface BackupCallback extends BackupListener {
    
    void onBackupStart(ArchvieFile file);
    
    void onBackupProgress(long current, long total);
    
    void onBackupSuccess(ArchvieFile file);
    
    void onBackupFailure(ArchvieFile file, int errorCode);
    
    @Override
    default void onStart(ArchvieFile file) {
        onBackupStart(file);
    }
    
    @Override
    default void onProgress(long current, long total) {
        onBackupProgress(current, total);
    }
    
    @Override
    default void onFinish(ArchvieFile file) {
        onBackupSuccess(file);
    }
    
    @Override
    default void onError(ArchvieFile file, int errorCode) {
        onBackupFailure(file, errorCode);
    }
}
