/*
 * Shows a scrollable row of tabs bound to a ViewPager. setViewPager registers a page listener and
 * builds the tabs. notifyDataSetChanged rebuilds the tabs from the adapter and the addTab views,
 * giving each a click handler that sets the pager's item. Scroll callbacks store mCurrentPosition
 * and mCurrentOffset, which onDraw uses to place the marker between two tabs. Page selection marks
 * a tab selected and scrolls it to the middle. No tabs appear until setViewPager has been called
 * with a pager that has an adapter.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page of a ViewPager. Tapping a tab shows its page, and paging moves the
 * marker under the selected tab and scrolls the row to keep that tab in sight. The selected tab
 * view is set selected, so state-list colours in a tab layout follow it.
 * <p>
 * A page's tab is the view given to addTab for it, or else a TextView with the adapter's page
 * title. Attributes: slidingBlock, a drawable drawn behind the selected tab (without it a bar
 * under the tab); allowWidthFull, tabs share out the whole width when they fit in it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	/**
	 * Matched to pages by index: view i is the tab of page i. Pages past the end of this list get
	 * title tabs.
	 */
	private final List<View> mCustomTabs = new ArrayList<View>();

	private ViewPager mPager;

	private int mCurrentPosition = 0;
	/** How far the pager is between mCurrentPosition and the next page, 0 to 1. */
	private float mCurrentOffset = 0f;

	private Drawable mSlidingBlock;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private boolean mAllowWidthFull;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Container views may skip onDraw. Clearing the flag makes sure the marker is drawn.
		setWillNotDraw(false);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip, defStyle, 0);
		mSlidingBlock = a.getDrawable(R.styleable.PagerSlidingTabStrip_slidingBlock);
		mAllowWidthFull = a.getBoolean(R.styleable.PagerSlidingTabStrip_allowWidthFull, false);
		a.recycle();

		// 3 dp in pixels, e.g. 9 px at a density of 3.
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		mIndicatorPaint.setColor(0xFF2BA6E1);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// With allowWidthFull the row is stretched to the strip's width when it is narrower.
		setFillViewport(mAllowWidthFull);
	}

	/**
	 * Ties the strip to pager: its tabs follow the pager's pages, from now on and each time
	 * notifyDataSetChanged is called.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page at the left of the viewport, and positionOffset is how far
				// the next page has come in. onDraw slides the marker between the two tabs using
				// these values.
				mCurrentPosition = position;
				mCurrentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// At rest the offset is cleared and the page is read again, so the marker sits
				// exactly on the current tab even if the last scroll callback left a fraction.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					mCurrentPosition = mPager.getCurrentItem();
					mCurrentOffset = 0f;
					invalidate();
				}
			}
		});
		// Builds the tabs at once for the pager's current adapter.
		notifyDataSetChanged();
	}

	/**
	 * Uses tab as the tab of the next page, in place of a plain title.
	 */
	public void addTab(View tab) {
		mCustomTabs.add(tab);
		notifyDataSetChanged();
	}

	/**
	 * Forgets the views given to addTab.
	 */
	public void removeAllTab() {
		mCustomTabs.clear();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs: one for each page of the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		// Custom views live on in mCustomTabs. Detaching them here lets them be added again below.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		// Without a pager or an adapter, the row is left empty.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (i < mCustomTabs.size()) {
				tab = mCustomTabs.get(i);
			} else {
				TextView title = new TextView(getContext());
				title.setText(adapter.getPageTitle(i));
				title.setGravity(Gravity.CENTER);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						getResources().getDisplayMetrics());
				title.setPadding(padding, 0, padding, 0);
				tab = title;
			}
			final int position = i;
			// Replaces any click listener already set on a custom tab view.
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// With allowWidthFull each tab has width 0 and weight 1, so tabs split the row
			// equally. Otherwise each tab is as wide as its content.
			LinearLayout.LayoutParams lp = mAllowWidthFull
					? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
			mTabsContainer.addView(tab, lp);
		}
		// Starts the marker on the pager's current page with no offset.
		mCurrentPosition = mPager.getCurrentItem();
		mCurrentOffset = 0f;
		selectTab(mCurrentPosition);
	}

	private void selectTab(int position) {
		// Only the tab at position ends up selected. A position outside the row deselects them
		// all.
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setSelected(i == position);
		}
		final View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// After layout, so a tab just added has its position.
			post(new Runnable() {
				@Override
				public void run() {
					// Lines up the tab's centre with the strip's centre: a tab at left 400 and
					// width 100 in a 300-wide strip gives 400 - 100 = 300. The scroll view keeps
					// the value within its scroll range.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn when mCurrentPosition has no tab, for example before the tabs are
		// built.
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// Slide towards the next tab as the pager moves.
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		if (next != null && mCurrentOffset > 0f) {
			// Linear interpolation: a tab left of 0 and a next left of 200 at offset 0.25 give 50.
			left += (next.getLeft() - left) * mCurrentOffset;
			right += (next.getRight() - right) * mCurrentOffset;
		}
		int height = getHeight();
		// The block fills the full height of the strip. The bar takes only the bottom
		// mIndicatorHeight pixels.
		if (mSlidingBlock != null) {
			mSlidingBlock.setBounds((int) left, 0, (int) right, height);
			mSlidingBlock.draw(canvas);
		} else {
			canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
		}
	}
}
