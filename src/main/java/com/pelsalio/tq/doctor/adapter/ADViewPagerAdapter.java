/*
 * Creates a fresh page view for each position and removes it on destroy, using the view itself as
 * the page key. Each page keeps its ad in a final local, so a tap always uses the ad that page was
 * built from.
 */
package com.pelsalio.tq.doctor.adapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.model.AdInfo;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.WebFrag;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.List;

/**
 * 社区首页的广告页: one page per ad with its picture; tapping an ad with a link opens the link
 * in WebFrag.
 */
public class ADViewPagerAdapter extends PagerAdapter {

	private final List<AdInfo> mDatas;
	private final CWActivity mActivity;

	public ADViewPagerAdapter(List<AdInfo> datas, CWActivity activity) {
		this.mDatas = datas;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages rather than an exception.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This match holds because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdInfo info = mDatas.get(position);
		// Inflated against the container but not attached; addView below attaches it before the
		// view is returned.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_ad, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageLoaderUtil.displayPhoto(info.getImage(), image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An ad without a URL does nothing when tapped. The title is passed on as it is,
				// even when null.
				if (!TextUtils.isEmpty(info.getUrl())) {
					Bundle bundle = new Bundle();
					bundle.putString(WebFrag.BUNDLE_KEY_URL, info.getUrl());
					bundle.putString(WebFrag.BUNDLE_KEY_TITLE, info.getTitle());
					SimpleAty.showDetail(mActivity, SimpleBackPage.WEB_DETAIL, bundle);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
