/*
 * Supplies the paging list behind the community and personal lists. Control moves from a trigger
 * (first view, pull, failure-layer tap or footer scroll) that sets mCurrentPage and mState,
 * through the subclass's sendRequestData, into callback. A reply is saved and shown, while a
 * failure is handed to CacheTask, which shows the cached copy of that page or falls back to
 * executeOnLoadDataError. Every path ends in executeOnLoadFinish, which returns mState to NONE and
 * lets the next load start.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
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
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.cache.CacheManager;
import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.model.ListBase;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区与"我的"各列表的基类: 下拉刷新, 滑到底部加载下一页
 * <p>
 * The "BUNDLE_POST_TYPE" argument gives mCatalog (-1 without it). Subclasses ask for page
 * mCurrentPage in sendRequestData with {@link #callback} and turn the reply into a list in
 * parseList. Each page that arrives is cached under getCacheKeyPrefix() plus the page number;
 * when the request fails or there is no network, that page is read back from the cache with
 * readList. A null prefix caches nothing: a failed request is a failed load. Page 1 replaces the
 * rows, later pages are appended, and an empty page ends the paging. The adapter is kept when the
 * view is created again, and only a new adapter loads page 1.
 */
public abstract class BaseListFragment<T extends Base> extends CWFragment implements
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
	/** 分类, 取自参数 BUNDLE_POST_TYPE */
	protected int mCatalog = -1;

	private int mState = STATE_NONE;
	/**
	 * At most one cache read runs at a time. A new read cancels the old one and onDestroy cancels
	 * the last, and a cancelled AsyncTask does not reach onPostExecute, so no late result touches
	 * destroyed views.
	 */
	private AsyncTask<String, Void, ListBase<T>> mCacheTask;

	/** 列表的Adapter */
	protected abstract CWAdapter<T> getListAdapter();

	/** 缓存键的前缀, 后接页码; null为不缓存 */
	protected abstract String getCacheKeyPrefix();

	/** 解析服务器返回的数据; null当作解析失败 */
	protected abstract ListBase<T> parseList(String result);

	/** 把缓存读回的数据转成列表 */
	protected abstract ListBase<T> readList(Serializable seri);

	/** 请求第mCurrentPage页, 结果交给callback */
	protected abstract void sendRequestData();

	/** 列表头,不可点击,占位置0;null为没有 */
	protected View getHeaderView() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCatalog = args.getInt("BUNDLE_POST_TYPE", -1);
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.frag_pull_refresh_list, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from page 1 as a refresh, so footer loads stay blocked until it ends.
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sendRequestData();
			}
		});
		View header = getHeaderView();
		if (header != null) {
			// Added before setAdapter, which older ListView versions require.
			mListView.addHeaderView(header, null, false);
		}
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		if (mAdapter != null) {
			// 视图重建时沿用已有数据
			mListView.setAdapter(mAdapter);
			// No request is sent here: an empty kept adapter shows the NODATA layer, and a filled
			// one shows its rows.
			mErrorLayout.setErrorType(mAdapter.getDataSize() == 0 ? EmptyLayout.NODATA
					: EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = getListAdapter();
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			mCurrentPage = 1;
			mState = STATE_REFRESH;
			sendRequestData();
		}
	}

	@Override
	public void onDestroy() {
		cancelReadCacheTask();
		super.onDestroy();
	}

	private String getCacheKey() {
		// For example, prefix "news_" and page 2 give "news_2"; every caller checks for a null
		// prefix before the key is used.
		return getCacheKeyPrefix() + mCurrentPage;
	}

	protected CallBack callback = new CallBack() {
		@Override
		protected void onSuccess(String result) {
			// Ignores replies that arrive before initWidget has created the adapter.
			if (mAdapter == null) {
				return;
			}
			ListBase<T> list = parseList(result);
			if (list != null) {
				if (getCacheKeyPrefix() != null && getActivity() != null) {
					// The page is saved before being shown, so a later failed request for this
					// page number reads these rows back.
					CacheManager.saveObject(getActivity(), list, getCacheKey());
				}
				executeOnLoadDataSuccess(list.getList());
			} else {
				executeOnLoadDataError("数据解析出错！");
			}
			executeOnLoadFinish();
		}

		@Override
		protected void onError(VolleyError error) {
			if (mAdapter != null) {
				// The load is not finished here; readCacheData or CacheTask ends it, and mState
				// stays set meanwhile so no other load starts.
				readCacheData(getCacheKey(), error.getMessage());
			}
		}

		@Override
		protected void noNet() {
			if (mAdapter != null) {
				readCacheData(getCacheKey(), AppContext.context().getString(R.string.no_net));
			}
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
		// Counted after the page 1 clear. Nothing at all gives EMPTY_ITEM, an empty later page
		// gives NO_MORE and stops the footer loads, and rows give LOAD_MORE.
		if (mAdapter.getDataSize() + data.size() == 0) {
			adapterState = CWAdapter.STATE_EMPTY_ITEM;
		} else if (data.size() == 0) {
			adapterState = CWAdapter.STATE_NO_MORE;
		} else {
			adapterState = CWAdapter.STATE_LOAD_MORE;
		}
		mAdapter.setState(adapterState);
		mAdapter.addData(data);
		// An empty result also raises the NODATA layer over the list.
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
			// For example, page 3 fails: mCurrentPage returns to 2, and the next footer scroll
			// asks for 3 again.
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

	private void readCacheData(String cacheKey, String error) {
		// Without a prefix nothing was cached, so the failure is final at once.
		if (getCacheKeyPrefix() == null) {
			executeOnLoadDataError(error);
			executeOnLoadFinish();
			return;
		}
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity(), error).execute(cacheKey);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	/** 在后台读缓存; 没有缓存时按加载失败处理 */
	private class CacheTask extends AsyncTask<String, Void, ListBase<T>> {
		private final WeakReference<Context> mContext;
		private final String mError;

		private CacheTask(Context context, String error) {
			// Holds the activity weakly so a slow read does not keep a closed screen in memory.
			mContext = new WeakReference<Context>(context);
			mError = error;
		}

		@Override
		protected ListBase<T> doInBackground(String... params) {
			Context context = mContext.get();
			// A screen that is gone is treated as having no cache.
			if (context == null) {
				return null;
			}
			Serializable seri = CacheManager.readObject(context, params[0]);
			return seri == null ? null : readList(seri);
		}

		@Override
		protected void onPostExecute(ListBase<T> list) {
			if (list != null) {
				// A cached page is shown as if it had just arrived, so paging goes on from it.
				executeOnLoadDataSuccess(list.getList());
			} else {
				executeOnLoadDataError(mError);
			}
			executeOnLoadFinish();
		}
	}

	@Override
	public void onRefresh() {
		if (mState == STATE_REFRESH) {
			return;
		}
		// Scrolls to the top before the rows are replaced.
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (footerVisible(view) && mAdapter.getState() == CWAdapter.STATE_LOAD_MORE) {
			loadNextPage();
		}
	}

	private boolean footerVisible(AbsListView view) {
		// With no rows there is nothing to page after, so an empty list never asks for page 2.
		if (mAdapter == null || mAdapter.getDataSize() == 0) {
			return false;
		}
		// One request at a time: no footer load starts during a refresh or another page.
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return false;
		}
		// INVALID_POSITION means the footer row is not on screen; both positions count the header,
		// so they compare directly.
		int footerPos = view.getPositionForView(mAdapter.getFooterView());
		return footerPos != AdapterView.INVALID_POSITION
				&& footerPos == view.getLastVisiblePosition();
	}

	private void loadNextPage() {
		// Incremented before the request; executeOnLoadDataError steps it back on failure.
		mCurrentPage++;
		mState = STATE_LOADMORE;
		mAdapter.setFooterViewLoading();
		sendRequestData();
	}
}
