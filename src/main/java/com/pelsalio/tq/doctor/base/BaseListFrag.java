package com.pelsalio.tq.doctor.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.model.ListBase;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、滑到底部加载下一页的列表Fragment基类
 * <p>
 * Subclasses send the request for mCurrentPage in sendRequestData with {@link #callback}, and
 * turn the reply into a list in parseList. Page 1 replaces the rows, later pages are appended; a
 * page that comes back empty ends the paging. The error layer shows loading, failure and "no
 * data", the last with getEmptyTips and, if needEmptyAddBtn, a button running emptyAddBtnClick.
 * The adapter is kept when the view is created again, and only a new adapter loads page 1.
 */
public abstract class BaseListFrag<T extends Base> extends CWFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private static final int STATE_NONE = 0;
	private static final int STATE_REFRESH = 1;
	private static final int STATE_LOADMORE = 2;

	@ViewInject(R.id.swiperefreshlayout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.listview)
	protected ListView mListView;
	@ViewInject(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	protected CWAdapter<T> mAdapter;
	/** 当前页,从1开始 */
	protected int mCurrentPage = 1;

	private int mState = STATE_NONE;
	/** Set when initWidget made a new adapter, so initData loads page 1. */
	private boolean mFirstLoad;

	/** 列表的Adapter,只在第一次创建布局时调用 */
	protected abstract CWAdapter<T> getListAdapter();

	/** 解析服务器返回的数据;null当作解析失败 */
	protected abstract ListBase<T> parseList(String result);

	/** 把读回的序列化数据转成列表 */
	protected abstract ListBase<T> readList(Serializable seri);

	/** 请求第mCurrentPage页,结果交给callback */
	protected abstract void sendRequestData();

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

	/** 列表头,不可点击,占位置0;null为没有 */
	protected View getHeaderView() {
		return null;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.frag_case_refresh_list, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sendRequestData();
			}
		});
		View header = getHeaderView();
		if (header != null) {
			mListView.addHeaderView(header, null, false);
		}
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		refreshEmptyView();

		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(mAdapter.getDataSize() == 0 ? EmptyLayout.NODATA
					: EmptyLayout.HIDE_LAYOUT);
			mFirstLoad = false;
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			mFirstLoad = true;
		}
	}

	@Override
	protected void initData() {
		if (mFirstLoad) {
			mFirstLoad = false;
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestData();
		}
	}

	/** 按当前的getEmptyTips、needEmptyAddBtn更新无数据时的显示 */
	protected void refreshEmptyView() {
		mErrorLayout.setNoDataContent(getEmptyTips());
		mErrorLayout.setNoDataAddListener(needEmptyAddBtn() ? emptyAddBtnClick() : null);
	}

	protected CallBack callback = new CallBack() {
		@Override
		protected void onSuccess(String result) {
			ListBase<T> list = parseList(result);
			if (list != null) {
				executeOnLoadDataSuccess(list.getList());
			} else {
				executeOnLoadDataError("数据解析出错！");
			}
			executeOnLoadFinish();
		}

		@Override
		protected void onError(VolleyError error) {
			executeOnLoadDataError(error.getMessage());
			executeOnLoadFinish();
		}

		@Override
		protected void noNet() {
			executeOnLoadDataError(AppContext.context().getString(R.string.no_net));
			executeOnLoadFinish();
		}
	};

	/** 一页数据到达 */
	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		int adapterState;
		if (mAdapter.getDataSize() + data.size() == 0) {
			adapterState = CWAdapter.STATE_EMPTY_ITEM;
		} else if (data.size() == 0) {
			adapterState = CWAdapter.STATE_NO_MORE;
		} else {
			adapterState = CWAdapter.STATE_LOAD_MORE;
		}
		mAdapter.setState(adapterState);
		mAdapter.addData(data);
		if (mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	/**
	 * 加载失败. On page 1 the failure layer covers the list; on a later page the rows stay, the
	 * page number goes back so the same page is asked again, and the footer offers the retry.
	 */
	protected void executeOnLoadDataError(String error) {
		AppContext.showToast(error);
		if (mCurrentPage == 1) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			mCurrentPage--;
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 一次加载结束(成功或失败) */
	protected void executeOnLoadFinish() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mState = STATE_NONE;
	}

	@Override
	public void onRefresh() {
		if (mState == STATE_REFRESH) {
			return;
		}
		mListView.setSelection(0);
		mSwipeRefreshLayout.setRefreshing(true);
		// 防止多次重复刷新
		mSwipeRefreshLayout.setEnabled(false);
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		sendRequestData();
	}

	/**
	 * A scroll that ends on the footer loads the next page, also after a failed one. The list
	 * reports onScroll after every layout as well, so a page too short to scroll still pulls the
	 * next one while there is more; a failed page waits for the user's scroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (footerVisible(view)
				&& (mAdapter.getState() == CWAdapter.STATE_LOAD_MORE
						|| mAdapter.getState() == CWAdapter.STATE_NETWORK_ERROR)) {
			loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (footerVisible(view) && mAdapter.getState() == CWAdapter.STATE_LOAD_MORE) {
			loadNextPage();
		}
	}

	private boolean footerVisible(AbsListView view) {
		if (mAdapter == null || mAdapter.getDataSize() == 0) {
			return false;
		}
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return false;
		}
		int footerPos = view.getPositionForView(mAdapter.getFooterView());
		return footerPos != AdapterView.INVALID_POSITION
				&& footerPos == view.getLastVisiblePosition();
	}

	private void loadNextPage() {
		mCurrentPage++;
		mState = STATE_LOADMORE;
		mAdapter.setFooterViewLoading();
		sendRequestData();
	}
}
