/*
 * Adapts BaseListFragment to case-folder lists. It uses the frag_case_refresh_list layout, turns
 * caching off, and feeds the no-data text and the add button into mErrorLayout. Subclasses supply
 * getEmptyTips and may enable the button.
 */
package com.pelsalio.tq.doctor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.ui.activity.fragment.BaseListFragment;

/**
 * 下拉刷新、滑到底部加载下一页的列表Fragment基类(病历夹)
 * <p>
 * The paging, refresh and error layer are BaseListFragment's; nothing is cached, so a failed
 * request is a failed load. The "no data" state shows getEmptyTips and, if needEmptyAddBtn, a
 * button running emptyAddBtnClick.
 */
public abstract class BaseListFrag<T extends Base> extends BaseListFragment<T> {

	/** 无数据时的提示文字 */
	protected abstract String getEmptyTips();

	/** 无数据时是否显示新建按钮 */
	protected boolean needEmptyAddBtn() {
		return false;
	}

	/** 无数据时新建按钮的点击处理 */
	protected View.OnClickListener emptyAddBtnClick() {
		return null;
	}

	/** 不缓存 */
	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.frag_case_refresh_list, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		// 先于首次加载, 无数据的状态一出现就带提示
		refreshEmptyView();
		super.initWidget(parentView);
	}

	/** 按当前的getEmptyTips、needEmptyAddBtn更新无数据时的显示 */
	protected void refreshEmptyView() {
		mErrorLayout.setNoDataContent(getEmptyTips());
		// The listener is passed only when needEmptyAddBtn is true; otherwise null goes in even if
		// emptyAddBtnClick returns a listener. Subclasses whose tips or button change must call
		// this method again.
		mErrorLayout.setNoDataAddListener(needEmptyAddBtn() ? emptyAddBtnClick() : null);
	}
}
