package com.renveno.game.archive.listener;

/**
 * 恢复存档进度监听
 */
public interface ProgressListener extends ArchiveListener {
}
