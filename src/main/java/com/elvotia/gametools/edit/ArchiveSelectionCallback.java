package com.elvotia.gametools.edit;

/**
 * Told when the deletion of the selected archives has ended.
 */
public interface ArchiveSelectionCallback {

    /**
     * @param success true when every selected archive was deleted
     */
    void onDeleteFinish(boolean success);
}
