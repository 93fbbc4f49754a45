/*
 * Runs a detail page whose header holds the detail and whose rows are paged replies. Two CallBacks
 * drive it: mDetailCb turns a detail reply into header content and then starts the first reply
 * page, and mListCb fills the adapter. Only the list path and detail failures call
 * executeOnLoadFinish, so mState stays STATE_REFRESH from loadAll until page 1 of the replies has
 * ended. mState keeps one request in flight at a time, and mDetailLoaded decides whether a failure
 * covers the page or only shows a toast.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.model.ListBase;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 带列表头的详情页基类: 列表头是详情, 列表是回复, 底部栏是回复/点赞/收藏
 * <p>
 * Order at creation: initView (read the extras, set the title bar), initHeaderView (added as the
 * list's first, unclickable row, so list positions are one more than adapter positions),
 * getListAdapter, then requestDetailData. A subclass hands the detail request {@link #mDetailCb}:
 * when it arrives the bottom bar shows, executeOnLoadDetailSuccess fills the header and page 1 of
 * the replies is asked with sendRequestListData and {@link #mListCb}. Pull-to-refresh, a result
 * of the comment page (request code 1) and a tap on the failure layer ask for it all again. An
 * empty later page steps mCurrentPage back, so asking for the current page again (as after a
 * delete) asks for the last page that had rows.
 * The bottom bar's views call addReplyListener, praiseListener and collectionListener of the
 * subclass (android:onClick in aty_header_list).
 */
public abstract class BaseHeaderListAty<T extends Base> extends CWActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/** 评论页的请求码 */
	private static final int REQUEST_CODE_COMMENT = 1;

	/**
	 * These are the values of mState: REFRESH while the detail and page 1 are being fetched,
	 * LOADMORE while a later page is, and NONE otherwise.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_REFRESH = 1;
	private static final int STATE_LOADMORE = 2;

	@ViewInject(R.id.action_bar)
	protected CWActionBar actionbar;
	@ViewInject(R.id.swiperefreshlayout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.listview)
	protected ListView mListView;
	@ViewInject(R.id.error_layout)
	protected EmptyLayout mErrorLayout;
	/** 底部栏, 详情到达后显示 */
	@ViewInject(R.id.lin_bottom)
	protected LinearLayout linBottom;
	@ViewInject(R.id.btn_praise)
	protected ImageView ivPraise;
	@ViewInject(R.id.tv_praise_num)
	protected TextView tvPraiseNum;
	@ViewInject(R.id.rl_collect)
	protected RelativeLayout rlCollect;
	@ViewInject(R.id.btn_collection)
	protected ImageView ivCollection;
	@ViewInject(R.id.tv_collect_num)
	protected TextView tvCollectNum;

	protected CWAdapter<T> mAdapter;
	/** 回复列表的当前页, 从1开始 */
	protected int mCurrentPage = 1;

	/** 分享 */
	protected ShareController mController = new ShareController();

	private int mState = STATE_NONE;
	/**
	 * Set by the first detail that arrives and never cleared, so a failed refresh after that keeps
	 * the shown content and only toasts.
	 */
	private boolean mDetailLoaded;

	/** 读取参数, 设置标题栏 */
	protected abstract void initView();

	/** 列表头(详情) */
	protected abstract View initHeaderView();

	protected abstract CWAdapter<T> getListAdapter();

	/** 解析回复列表; null当作解析失败 */
	protected abstract ListBase<T> parseList(String result);

	protected abstract ListBase<T> readList(Serializable seri);

	/** 请求详情, 结果交给 mDetailCb */
	protected abstract void requestDetailData();

	/** 详情到达 */
	protected abstract void executeOnLoadDetailSuccess(String detail);

	/** 请求第 mCurrentPage 页回复, 结果交给 mListCb */
	protected abstract void sendRequestListData();

	@Override
	protected int getLayoutId() {
		return R.layout.aty_header_list;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		initView();
		View header = initHeaderView();
		if (header != null) {
			// The header is not selectable, so taps on it never reach onItemClick; it is added
			// before setAdapter, which older ListView versions require.
			mListView.addHeaderView(header, null, false);
		}
		mAdapter = getListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				loadAll();
			}
		});
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		loadAll();
	}

	/** 重新请求详情与第一页回复 */
	private void loadAll() {
		// STATE_REFRESH blocks footer loads and further pulls until executeOnLoadFinish clears it.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestDetailData();
	}

	/** 详情的回调 */
	protected CallBack mDetailCb = new CallBack() {
		@Override
		protected void onSuccess(String result) {
			mDetailLoaded = true;
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			linBottom.setVisibility(View.VISIBLE);
			executeOnLoadDetailSuccess(result);
			// Page 1 makes executeOnLoadDataSuccess clear the old rows before adding the new ones.
			mCurrentPage = 1;
			sendRequestListData();
		}

		@Override
		protected void onError(VolleyError error) {
			onDetailError(error.getMessage());
		}

		@Override
		protected void noNet() {
			onDetailError(getString(R.string.no_net));
		}
	};

	private void onDetailError(String msg) {
		AppContext.showToast(msg);
		// The load ends here because no reply request follows a failed detail.
		executeOnLoadFinish();
		if (!mDetailLoaded) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	/** 回复列表的回调 */
	protected CallBack mListCb = new CallBack() {
		@Override
		protected void onSuccess(String result) {
			ListBase<T> list = parseList(result);
			if (list != null) {
				executeOnLoadDataSuccess(list.getList());
			} else {
				executeOnLoadDataError("数据解析出错！");
			}
			// Runs after either outcome and returns mState to NONE, so paging and pulls work
			// again.
			executeOnLoadFinish();
		}

		@Override
		protected void onError(VolleyError error) {
			executeOnLoadDataError(error.getMessage());
			executeOnLoadFinish();
		}

		@Override
		protected void noNet() {
			executeOnLoadDataError(getString(R.string.no_net));
			executeOnLoadFinish();
		}
	};

	/** 一页回复到达. Page 1 replaces the rows, later pages are appended. */
	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		int adapterState;
		// Counted after the page 1 clear. An empty page 1 gives EMPTY_ITEM, an empty later page
		// after existing rows gives NO_MORE, which stops footer loads, and any rows give
		// LOAD_MORE.
		if (mAdapter.getDataSize() + data.size() == 0) {
			adapterState = CWAdapter.STATE_EMPTY_ITEM;
		} else if (data.size() == 0) {
			adapterState = CWAdapter.STATE_NO_MORE;
		} else {
			adapterState = CWAdapter.STATE_LOAD_MORE;
		}
		// For example, an empty page 3 leaves mCurrentPage at 2.
		if (data.size() == 0 && mCurrentPage > 1) {
			// 空页不算一页: 再请求当前页(如删除回复后)时仍是最后一页有数据的那页
			mCurrentPage--;
		}
		mAdapter.setState(adapterState);
		mAdapter.addData(data);
	}

	/**
	 * 回复加载失败. Without a header to show and without rows, the failure layer covers the page;
	 * otherwise the rows stay, and a later page is asked again on the next scroll to the footer.
	 */
	protected void executeOnLoadDataError(String error) {
		AppContext.showToast(error);
		if (mCurrentPage == 1) {
			// Once the detail or any rows are on screen, a page 1 failure keeps them and only
			// toasts.
			if (!mDetailLoaded && mAdapter.getDataSize() == 0) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		} else {
			// loadNextPage increments first, so stepping back makes the retry ask for the same
			// page: page 3 fails, mCurrentPage returns to 2, and the next footer scroll asks for
			// 3.
			mCurrentPage--;
			mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void executeOnLoadFinish() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mState = STATE_NONE;
	}

	@Override
	public void onRefresh() {
		// Only an earlier refresh blocks this; a reload started during a load-more goes ahead and
		// resets to page 1.
		if (mState == STATE_REFRESH) {
			return;
		}
		mSwipeRefreshLayout.setRefreshing(true);
		// 防止多次重复刷新
		mSwipeRefreshLayout.setEnabled(false);
		loadAll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After a scroll ends on the footer, a failed page is retried as well. onScroll, which
		// also fires after layouts, only loads on LOAD_MORE, so a failed page is not asked for
		// again on its own.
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
		// One request at a time: no footer load starts while a refresh or another page is running.
		if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
			return false;
		}
		// INVALID_POSITION means the footer is not among the shown rows; both positions count the
		// header, so they compare directly.
		int footerPos = view.getPositionForView(mAdapter.getFooterView());
		return footerPos != AdapterView.INVALID_POSITION
				&& footerPos == view.getLastVisiblePosition();
	}

	private void loadNextPage() {
		// Incremented before the request; the failure path and an empty page step it back.
		mCurrentPage++;
		mState = STATE_LOADMORE;
		mAdapter.setFooterViewLoading();
		sendRequestListData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表评论后刷新
		if (requestCode == REQUEST_CODE_COMMENT && resultCode == Activity.RESULT_OK) {
			// A posted comment reloads the detail and page 1 through onRefresh, unless a refresh
			// is already running.
			onRefresh();
		}
	}

	/** 详情内容的 WebView: 页面宽度适应屏幕, 不缩放 */
	protected void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// Without a wide viewport the page lays out to the WebView's own width, and the disabled
		// zoom keeps it there.
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/** 让内容中的图片不超出屏幕宽度 */
	protected String replacImgSrcWidth(String content) {
		if (content == null) {
			return "";
		}
		// Prepends a style rule that limits every img to the container width with proportional
		// height; null content becomes an empty string.
		return "<style>img{max-width:100%;height:auto;}</style>" + content;
	}

	/** 设置要分享的链接与标题 */
	protected void initUMSocial(String url, String title) {
		mController.setContent(url, title);
	}

	/**
	 * 分享: hands the title and link to the apps that can send text, through the system's chooser.
	 */
	public static class ShareController {
		private String mUrl;
		private String mTitle;

		public void setContent(String url, String title) {
			mUrl = url;
			mTitle = title;
		}

		/**
		 * @param forceLogin kept for the callers' form; nothing here signs in
		 */
		public void openShare(Activity activity, boolean forceLogin) {
			// Nothing is shared until initUMSocial has supplied a link.
			if (mUrl == null) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			// The shared text is the title, a space, then the link.
			intent.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mUrl);
			activity.startActivity(Intent.createChooser(intent, "分享到"));
		}
	}
}
