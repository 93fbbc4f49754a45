/*
 * Shows the signed-in user's collected items as a paged list of one of two kinds, picked by mType:
 * 1, or any other value. The base list fragment drives the loading. sendRequestData asks for page
 * mCurrentPage of the current kind, and parseList reads the reply, or readList restores a cached
 * page under getCacheKeyPrefix. setType switches the kind in place by going back to page 1,
 * clearing the adapter and reloading. Tapping a row opens a detail screen for a result, and a
 * RESULT_OK that carries data reloads from page 1.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.UserCollectAdapter;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.ListMyCollect;
import com.pelsalio.tq.doctor.model.PostNew;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.community.ConsultationDetailAty;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.BaseListFragment;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

/**
 * 我的收藏列表
 */
public class ListMyCollectFrag extends BaseListFragment<PostNew> {

    /**
     * Both detail screens use this one request code, so onActivityResult cannot tell which of them
     * returned.
     */
    private static final int request_code_for_delete_collect = 0x0001;

    /**
     * Starts at 1. It decides the adapter's kind, the cache prefix, the request and the detail
     * screen, so all of them follow the same value.
     */
    private int mType = 1;

    public void setType(int type) {
        mType = type;
        // Before the adapter exists, only the field is stored, and getListAdapter builds the
        // adapter with it later. Once the adapter exists, the list is reset and reloaded at once.
        if (mAdapter != null) {
            mCurrentPage = 1;
            ((UserCollectAdapter) mAdapter).setType(type);
            // The adapter is cleared before the request so rows of the old kind do not stay on
            // screen beside the first page of the new kind.
            mAdapter.clear();
            sendRequestData();
        }
    }

    @Override
    protected UserCollectAdapter getListAdapter() {
        return new UserCollectAdapter(getActivity(), mType);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Each kind gets its own prefix so it never reads the other's cached page. Type 1 gets the
        // first prefix and every other value gets the second.
        return 1 == mType ? "TAG_COLLECT_LIST_MY__knoeledge__"
                : "TAG_COLLECT_LIST_MY__question__";
    }

    @Override
    protected ListMyCollect parseList(String result) {
        return JSONUtils.fromJson(result, ListMyCollect.class);
    }

    @Override
    protected ListMyCollect readList(Serializable seri) {
        return ((ListMyCollect) seri);
    }

    public void refresh() {
        mCurrentPage = 1;
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        NetworkApi.newInstance().getMyCollectList(UserLogic.getUserId(), mType, mCurrentPage,
                callback, mActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        PostNew item = mAdapter.getItem(position);
        // A null item opens nothing. Type 1 opens PostDetailAty with type 5, and any other type
        // opens ConsultationDetailAty with type 6. Both pass the row's id and title.
        if (1 == mType) {
            if (item != null) {
                Intent intent = new Intent(getActivity(), PostDetailAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("title", item.getTitle());
                bundle.putInt("type", 5); // 从我的收藏进入
                intent.putExtras(bundle);
                startActivityForResult(intent, request_code_for_delete_collect);
            }
        } else {
            if (item != null) {
                Intent intent = new Intent(getActivity(), ConsultationDetailAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("title", item.getTitle());
                bundle.putInt("type", 6); // 从我的收藏进入
                intent.putExtras(bundle);
                startActivityForResult(intent, request_code_for_delete_collect);
            }
        }
    }


    protected ListMyCollect readData(Serializable seri) {
        return (ListMyCollect) seri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK that carries an Intent counts. Backing out without data leaves the list
        // as it is.
        if (requestCode == request_code_for_delete_collect
                && resultCode == Activity.RESULT_OK && data != null) {
            refresh();//刷新页面
        }
    }
}
