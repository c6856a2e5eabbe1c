/*
 * Holds the row's child views, found once per inflated row, so binding a recycled row needs no
 * view lookups.
 */
package com.elvotia.gametools.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of ArchiveAdapter and BackupAdapter (layout manage_archive_item).
 */
class ArchiveItemHolder {

    RelativeLayout itemLayout;
    ImageView iconImage;
    TextView titleText;
    TextView versionText;
    TextView sizeText;
    TextView stateText;
    CheckBox checkBox;
}
