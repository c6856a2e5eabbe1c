/*
 * Caches the single text view of one SearchHistoryAdapter row, with a reference to its adapter.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.TextView;

/**
 * SearchHistoryAdapter 一行的视图.
 */
class SearchHistoryViewHolder {

    final SearchHistoryAdapter adapter;

    TextView searchHistoryText;

    SearchHistoryViewHolder(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
