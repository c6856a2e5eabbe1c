/*
 * Forwards every message sent to a RestoreDialog's handler back into that dialog's
 * dispatchMessage, passing the message's what code and the message itself.
 */
package com.elvotia.gametools.archive;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final RestoreDialog owner;

    MessageHandler(RestoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.dispatchMessage(msg.what, msg);
    }
}
