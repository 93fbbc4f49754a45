/*
 * Lists the user's posts that have one status, given by mCatalog, one page at a time through
 * getMyPostList. Tapping a post opens PostDetailAty for a result, with entry type 1 and the
 * status. A RESULT_OK that carries data reloads from page 1.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.PostAdapter;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Post;
import com.pelsalio.tq.doctor.model.PostList;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.BaseListFragment;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

/**
 * 我的帖子列表
 */
public class MyPostListFrag extends BaseListFragment<Post> implements
        AdapterView.OnItemClickListener {

    private static final int request_code_for_delete_my_post = 0X0001;


    @Override
    protected PostAdapter getListAdapter() {
        // The PostAdapter is built on mActivity, not getActivity, with the flag set to false.
        return new PostAdapter(mActivity, false);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The status is part of the cache key so each tab caches on its own. For example, mCatalog
        // 2 gives "TAG_POST_LIST_MY2_".
        return "TAG_POST_LIST_MY" + mCatalog + "_";
    }

    @Override
    protected PostList parseList(String result) {
        return JSONUtils.fromJson(result, PostList.class);
    }

    @Override
    protected PostList readList(Serializable seri) {
        return ((PostList) seri);
    }

    public void refresh() {
        // The page is reset before the request, so the reload fetches the first page and not the
        // next one.
        mCurrentPage = 1;
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {

        // The arguments are the status, a fixed 1, and the current page.
        NetworkApi.newInstance().getMyPostList(UserLogic.getUserId(), mCatalog, 1, mCurrentPage,
                callback, mActivity);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Post post = mAdapter.getItem(position);
        if (post != null) {
            Intent intent = new Intent(getActivity(), PostDetailAty.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", post.getId());
            bundle.putInt("type", 1); // 从我的帖子进入
            bundle.putInt("_mStatus_", mCatalog); //我的帖子的状态
            intent.putExtras(bundle);
            startActivityForResult(intent, request_code_for_delete_my_post);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out without a RESULT_OK and data leaves the list unchanged.
        if (requestCode == request_code_for_delete_my_post
                && resultCode == Activity.RESULT_OK && data != null) {
            refresh();//刷新页面
        }
    }
}
