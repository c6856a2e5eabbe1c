/*
 * Per-row bundle of views for ManageListAdapter; the view fields start null and are assigned by
 * code outside this class, which keeps only the adapter it is given.
 */
package com.elvotia.gametools.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of ManageListAdapter.
 */
class ViewHolder {

	final ManageListAdapter adapter;

	RelativeLayout gameItem;
	ImageView gameItemImage;
	TextView gameItemDescription;
	LinearLayout backupLayout;
	TextView appNameText;
	LinearLayout nameLine;
	LinearLayout nonRootLayout;

	ViewHolder(ManageListAdapter adapter) {
		this.adapter = adapter;
	}
}
