package com.elvotia.gametools.view;

import com.elvotia.gametools.http.mzw.SaveFile;

/**
 * 存档处理方式确定后的回调（备份或恢复）
 */
public interface BackupCallback {

    /**
     * 处理方式已确定（游戏提供存档服务或已有Root权限），可以开始处理
     */
    void onSelected(SaveFile saveFile);

    /**
     * 用户同意申请Root权限，以Root方式处理
     */
    void onRootRequested(SaveFile saveFile);
}
