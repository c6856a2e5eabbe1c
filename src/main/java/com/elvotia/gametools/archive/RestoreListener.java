package com.elvotia.gametools.archive;

/**
 * 恢复对话框的事件
 */
public interface RestoreListener {

    /**
     * 对话框切换到新的阶段
     */
    void onShow(RestoreDialog dialog);

    /**
     * 点击取消(左)按钮
     */
    void onCancelClick(RestoreDialog dialog);

    /**
     * 点击确认(右)按钮
     */
    void onButtonClick(RestoreDialog dialog);
}
