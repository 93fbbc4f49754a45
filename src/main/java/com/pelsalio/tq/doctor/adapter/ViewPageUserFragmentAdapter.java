/*
 * Reuses the base page-fragment adapter with its tab strip and pager, and changes only the tab
 * view it inflates to viewpager_frag_item_tab_user.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.widget.PagerSlidingTabStrip;

public class ViewPageUserFragmentAdapter extends ViewPageFragmentAdapter{
	public ViewPageUserFragmentAdapter(FragmentManager fm,
			PagerSlidingTabStrip pageStrip, ViewPager pager) {
		super(fm, pageStrip, pager);
	}

	@Override
	protected View initView(Context context) {
		// Inflates with no parent, so the layout root's own layout parameters are not applied
		// until the view is added to a parent.
		return LayoutInflater.from(context).inflate(R.layout.viewpager_frag_item_tab_user, null, false);
	}
}
