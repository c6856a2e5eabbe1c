/*
 * Pages ManagerView's pager from a list held by reference, not copied; a page's position indexes
 * that list directly.
 */
package com.elvotia.gametools.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ManagerView, in the order of the given list.
 */
class ArchivePagerAdapter extends FragmentPagerAdapter {

	final ManagerView managerView;

	private ArrayList fragments;

	ArchivePagerAdapter(ManagerView managerView, FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.managerView = managerView;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Elements are cast only when requested, so a non-Fragment entry fails with
		// ClassCastException when its page is built.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
