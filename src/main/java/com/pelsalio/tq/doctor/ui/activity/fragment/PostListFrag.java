/*
 * Lists the posts of one catalog page by page. When BUNDLE_SEARCH is set, it instead searches
 * posts by keyword through searchCommunity with type 1. The base list fragment calls these hooks
 * to build the adapter, fetch and parse pages and read the cache, using the inherited mCatalog,
 * mCurrentPage and callback. Each parsed search page broadcasts its count locally with type 2
 * under POST_SEARCH_NUM.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.PostAdapter;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Post;
import com.pelsalio.tq.doctor.model.PostList;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.OnSearchRequestListener;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;

import java.io.Serializable;

public class PostListFrag extends BaseListFragment<Post> implements OnSearchRequestListener {
    public static final String POST_SEARCH_NUM = "POST_SEARCH_NUM";
    private String searchStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            search = args.getBoolean("BUNDLE_SEARCH", false);
        }
    }

    @Override
    protected PostAdapter getListAdapter() {
        return new PostAdapter(mActivity, search);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The concatenation belongs to the false branch only. Search mode uses one fixed prefix
        // for every catalog, while listing mode keys by catalog, so catalog 7 gives
        // "TAG_POST_LIST_7_".
        return search ? "TAG_SEARCH_COMMUNITY_POST_" : "TAG_POST_LIST_" + mCatalog + "_";
    }

    @Override
    protected PostList parseList(String str) {
        PostList _datas = JSONUtils.fromJson(str, PostList.class);
        if (_datas != null && search) {
            updateResultNum(_datas.getCount());
        }
        return _datas;
    }

    @Override
    protected PostList readList(Serializable seri) {
        return ((PostList) seri);
    }

    @Override
    protected void sendRequestData() {
        if (search)
            searchPost();
        else
            NetworkApi.newInstance().getPostList(mCurrentPage, mCatalog, callback, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Post post = mAdapter.getItem(position);
        if (post != null) {
            UIHelper.showPostDetail(PostListFrag.this.getActivity(), post.getId());
        }
    }

    /**
     * False unless the BUNDLE_SEARCH argument is true.
     */
    private boolean search;

    @Override
    public void onSearch(String str) {
        LogUtil.e("onSearch:" + str);
        this.searchStr = str;
        // Resets to page 1 so the new keyword starts its own paging.
        mCurrentPage = 1;
        searchPost();
    }

    private void searchPost() {
        // An empty keyword sends nothing and hides the error layout instead.
        if (!StringUtils.isEmpty(searchStr)) {
            NetworkApi.newInstance().searchCommunity(searchStr, 1, mCurrentPage, callback, null);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    private void updateResultNum(int num) {
        Intent intent = new Intent("ACTION_SEARCH_RESULT_NUM");
        intent.putExtra("SERACH_TYPE", 2);
        intent.putExtra(POST_SEARCH_NUM, num);
        LocalBroadcastManager.getInstance(CWApplication.context()).sendBroadcast(intent);
    }
}
