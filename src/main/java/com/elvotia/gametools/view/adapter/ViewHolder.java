/*
 * Holds the views of one row in a SearchResultAdapter list. Only the adapter reference is set at
 * construction; the view fields start null and are left for the caller to assign.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    final SearchResultAdapter adapter;

    LinearLayout itemLayout;
    ImageView icon;
    TextView appName;
    TextView versionName;
    TextView fileSize;
    TextView description;
    Button downloadButton;
    Button recoveryButton;
    ProgressBar progressBar;
    TextView progressText;

    ViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
