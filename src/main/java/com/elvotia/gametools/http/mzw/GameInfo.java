package com.elvotia.gametools.http.mzw;

/**
 * 要下载安装的游戏 (恢复存档前游戏未安装时)
 */
public class GameInfo extends MzwFileInfo {
}
