/*
 * Caches the views of one BackupListAdapter row, covering its text fields, download and restore
 * buttons and download progress, together with a reference to its adapter.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class BackupViewHolder {
    final BackupListAdapter adapter;

    LinearLayout backupItem;
    TextView titleText;
    TextView filesizeText;
    TextView downloadCountText;
    TextView descriptionText;
    TextView versionNameText;
    Button downloadButton;
    Button recoveryButton;
    ProgressBar downloadBar;
    TextView progressText;

    BackupViewHolder(BackupListAdapter backupListAdapter) {
        adapter = backupListAdapter;
    }
}
