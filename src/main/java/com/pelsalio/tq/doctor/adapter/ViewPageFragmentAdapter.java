/*
 * Keeps the pages of a ViewPager and the tabs of a PagerSlidingTabStrip in step. mTabs holds one
 * ViewPageInfo per page, and mTabViews holds the matching tab view at the same index. The
 * constructor attaches the adapter to the pager and hands the pager to the strip, so tabs can only
 * be added after it has run. Pages are built on demand from their class name and arguments.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的分页: each addTab adds a page made from a fragment class and its arguments, and a tab
 * for it in the tab strip. The tab view comes from initView, a layout holding a TextView
 * tab_title; subclasses give another layout by overriding it.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

	private final Context mContext;
	private final PagerSlidingTabStrip mPagerStrip;
	private final List<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();
	private final List<View> mTabViews = new ArrayList<View>();

	public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
		super(fm);
		// The pager's context is used both to inflate tab views and to instantiate page fragments.
		mContext = pager.getContext();
		mPagerStrip = pageStrip;
		pager.setAdapter(this);
		mPagerStrip.setViewPager(pager);
	}

	/** 标签的视图, 须含 TextView tab_title */
	protected View initView(Context context) {
		// Inflated with no parent, so the root's layout params from the XML are not applied.
		return LayoutInflater.from(context).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
	}

	/**
	 * 添加一页
	 *
	 * @param title 标签文字
	 * @param tag   页的标记
	 * @param clss  页的 Fragment 类
	 * @param args  传给该 Fragment 的参数
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new ViewPageInfo(title, tag, clss, args));
		// mTabs grows before the notify, so getCount already includes the new page. The tab view
		// is added to the strip afterwards, keeping tabs in the same order as pages.
		notifyDataSetChanged();
		View tab = initView(mContext);
		((TextView) tab.findViewById(R.id.tab_title)).setText(title);
		mTabViews.add(tab);
		mPagerStrip.addTab(tab);
	}

	/** 移除全部页 */
	public void removeAll() {
		// Both lists are cleared together so that tab index and page index stay aligned.
		mTabs.clear();
		mTabViews.clear();
		notifyDataSetChanged();
		mPagerStrip.removeAllTab();
	}

	/**
	 * 在最后一个标签上显示红点(num 大于0时), 否则去掉红点
	 */
	public void showMsg(int num) {
		if (mTabViews.isEmpty()) {
			return;
		}
		// The last tab is the one added most recently. With no tabs, the early return above avoids
		// get(-1).
		TextView title = (TextView) mTabViews.get(mTabViews.size() - 1).findViewById(R.id.tab_title);
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, num > 0 ? R.drawable.unread_count_bg : 0, 0);
		// Converts 4 dp to pixels for the current screen, for example 8 px at a density of 2.
		title.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				mContext.getResources().getDisplayMetrics()));
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		// Creates a new fragment instance each time the pager asks for one, with args as its
		// arguments. Neither title nor tag is used here.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	@Override
	public int getItemPosition(Object object) {
		// 页有增删时全部重建
		return POSITION_NONE;
	}

	/** 一页的内容 */
	public static class ViewPageInfo {
		public final String title;
		public final String tag;
		public final Class<?> clss;
		public final Bundle args;

		public ViewPageInfo(String title, String tag, Class<?> clss, Bundle args) {
			this.title = title;
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}
}
