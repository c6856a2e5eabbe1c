package com.elvotia.gametools.view;

import android.content.DialogInterface;

import com.elvotia.gametools.db.ArchiveBean;

import java.util.List;

/**
 * Confirm button of the delete dialog on My archives: the selected archives are deleted on the
 * server; MyArchive.onDeleteFinish gets the result.
 */
class ArchiveDeleteClickListener implements DialogInterface.OnClickListener {

    final MyArchive archive;

    final List<ArchiveBean> beans;

    ArchiveDeleteClickListener(MyArchive archive, List<ArchiveBean> beans) {
        this.archive = archive;
        this.beans = beans;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ArchiveDeleteTask(archive, beans).execute();
    }
}
