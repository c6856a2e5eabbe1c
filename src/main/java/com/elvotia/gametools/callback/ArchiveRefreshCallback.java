package com.elvotia.gametools.callback;

/**
 * Asked to refresh the installed and downloaded state of the listed archives, e.g. when a
 * download has finished.
 */
public interface ArchiveRefreshCallback {

    void refreshItemsState();
}
