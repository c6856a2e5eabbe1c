/*
 * Gives the Handler access to the restore controller it was created for.
 */
package com.elvotia.gametools.archive;

import android.os.Handler;

/**
 * 恢复控制器所在线程的消息处理
 */
class RestoreHandler extends Handler {

    final RestoreController controller;

    RestoreHandler(RestoreController controller) {
        this.controller = controller;
    }
}
