/*
 * Keeps ManagerView's two tab labels in step with the pager. When page 0 or 1 is selected, it
 * moves the cursor view and swaps the two color resources between myArchive and shareArchive. The
 * scroll callbacks are empty, so the cursor jumps instead of following a drag.
 */
package com.elvotia.gametools.fragment;

import android.support.v4.view.ViewPager;

import com.elvotia.gamearchive.R;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final ManagerView managerView;

	public TabPageChangeListener(ManagerView managerView) {
		this.managerView = managerView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			managerView.cursor.setX(0);
			managerView.myArchive.setTextColor(managerView
					.getColor(R.color.c_0xf87132));
			managerView.shareArchive.setTextColor(managerView
					.getColor(R.color.c_0x9c9c9c));
			break;
		case 1:
			managerView.cursor.setX(managerView.offset);
			managerView.myArchive.setTextColor(managerView
					.getColor(R.color.c_0x9c9c9c));
			managerView.shareArchive.setTextColor(managerView
					.getColor(R.color.c_0xf87132));
			break;
		// Other positions leave the cursor and the colors unchanged.
		default:
			break;
		}
	}

}
