/*
 * Caches one row's views for AddAppListAdapter and keeps a reference to the adapter it was created
 * with.
 */
package com.elvotia.gametools.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of AddAppListAdapter.
 */
class AppItemHolder {

    final AddAppListAdapter adapter;

    RelativeLayout itemLayout;
    ImageView iconImage;
    TextView nameText;
    TextView descriptionText;
    CheckBox checkBox;

    AppItemHolder(AddAppListAdapter adapter) {
        this.adapter = adapter;
    }
}
