package com.renveno.game.archive.listener;

/**
 * 备份存档进度监听
 */
public interface BackupListener extends ArchiveListener {
}
