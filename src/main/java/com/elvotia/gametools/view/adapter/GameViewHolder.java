/*
 * Caches the views of one GameListAdapter row, covering its icon, name, version and save-file
 * count texts and its name line and non-root layout containers, with a reference to its adapter.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * GameListAdapter 一行的视图.
 */
class GameViewHolder {

    final GameListAdapter adapter;

    ImageView iconImage;
    LinearLayout nameLine;
    TextView appNameText;
    LinearLayout nonRootLayout;
    TextView versionNameText;
    TextView saveFileCountText;

    GameViewHolder(GameListAdapter adapter) {
        this.adapter = adapter;
    }
}
