/*
 * Switches the bottom bar to the hot tab and shows search results for the held Bundle; it does
 * nothing while the fragment's bottomFragment is still null.
 */
package com.elvotia.gametools.fragment;

import android.os.Bundle;

import com.elvotia.gamearchive.R;

class HotTabRunnable implements Runnable {
    final MainFragment fragment;
    final Bundle args;

    HotTabRunnable(MainFragment fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public void run() {
        if(fragment.bottomFragment != null) {
            
            fragment.bottomFragment.selectTab(R.id.fragment_bottom_hot);
            fragment.showSearchResult(args);
        }
    }
}
