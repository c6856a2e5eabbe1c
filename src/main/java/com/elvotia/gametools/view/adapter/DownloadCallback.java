package com.elvotia.gametools.view.adapter;

import android.os.Handler;

/**
 * SearchResultAdapter's download callbacks, as messages on its handler.
 */
class DownloadCallback extends AdapterDownloadListener {
    final SearchResultAdapter adapter;

    DownloadCallback(SearchResultAdapter searchResultAdapter) {
        adapter = searchResultAdapter;
    }

    Handler handler() {
        return adapter.handler;
    }
}
