/*
 * Caches the views of one HotBackupAdapter row, covering its icon and text fields, its download
 * and restore buttons and its download progress bar and text, with a reference to its adapter.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class HotBackupViewHolder {
    final HotBackupAdapter adapter;

    LinearLayout hotBackupItem;
    ImageView iconImage;
    TextView appNameText;
    TextView versionNameText;
    TextView fileSizeText;
    TextView descriptionText;
    Button downloadButton;
    Button recoveryButton;
    ProgressBar downloadBar;
    TextView progressText;

    HotBackupViewHolder(HotBackupAdapter hotBackupAdapter) {
        adapter = hotBackupAdapter;
    }
}
