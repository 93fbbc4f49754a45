/*
 * Serves a caller-owned fragment list as ViewPager pages; the list is held by reference, so page n
 * is always element n of that list.
 */
package com.pelsalio.tq.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages that are the given fragments, in the given order.
 */
public class CWFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * If this list changes after the pager is set, the adapter must be told with
	 * notifyDataSetChanged.
	 */
	private final List<Fragment> mFragments;

	public CWFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
