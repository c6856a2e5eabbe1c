/*
 * Turns restore-task events into dialog updates. Progress becomes a whole percentage, posted only
 * when it changes. Success and error release the task and switch the dialog to stage 5 or 6.
 * Cancel closes the dialog and releases the task.
 */
package com.elvotia.gametools.archive;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.muzhiwan.task.RestoreTaskListener;

class RestoreCallback implements RestoreTaskListener {

    final RestoreController controller;

    RestoreCallback(RestoreController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(long progress, long total) {
        if (0 < progress && 0 < total) {
            // Float division keeps the fraction, so 30 of 120 gives 0.25 * 100 = 25; integer
            // division would give 0 until completion.
            int step = (int) (progress / (float) total * 100);
            // Compares with the dialog's last shown step, so repeated callbacks with the same
            // percentage queue no extra messages.
            if (controller.dialog.getStep() != step) {
                controller.dialog.postProgress(step);
            }
        }
    }

    @Override
    public void onSuccess(SaveFile saveFile) {
        controller.restoreTask.release();
        controller.sendDialogState(5);
    }

    @Override
    public void onError(int retCode) {
        controller.restoreTask.release();
        controller.sendDialogState(6);
    }

    @Override
    public void onCancel() {
        controller.dialog.cancel();
        controller.restoreTask.release();
    }

}
