/*
 * Posted by ManageListAdapter on a row's non-root layout; after layout it stores the name line and
 * non-root layout widths on the adapter and applies the title limit to that row.
 */
package com.elvotia.gametools.fragment;

class WidthMeasureRunnable implements Runnable {
    final ManageListAdapter adapter;
    final ViewHolder viewHolder;

    WidthMeasureRunnable(ManageListAdapter adapter, ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        adapter.nameLineWidth = viewHolder.nameLine.getWidth();
        adapter.nonRootWidth = viewHolder.nonRootLayout.getWidth();
        adapter.setTitleMaxWidth(viewHolder);
    }
}
