/*
 * Lists consultations page by page in one of two modes chosen by the BUNDLE_SEARCH argument. Plain
 * listing goes through getConsultationList, and keyword search goes through searchCommunity with
 * type 2. The base list fragment drives paging and caching through these overridden hooks, using
 * the inherited mCurrentPage and callback. In search mode each parsed page also broadcasts its
 * total count locally so a search screen can show it.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.ConsultationAdapter;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Consultation;
import com.pelsalio.tq.doctor.model.ConsultationList;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.OnSearchRequestListener;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;

import java.io.Serializable;

public class ConsultationListFrag extends BaseListFragment<Consultation> implements OnSearchRequestListener {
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
    protected ConsultationAdapter getListAdapter() {
        return new ConsultationAdapter(getActivity(), search);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Separate prefixes keep search results and the plain list from overwriting each other in
        // the cache.
        return search ? "TAG_SEARCH_COMMUNITY_CONSULTATION_" : "TAG_CONSULTATION_LIST_";
    }

    @Override
    protected ConsultationList parseList(String str) {
        ConsultationList _datas = JSONUtils.fromJson(str, ConsultationList.class);
        // The count is broadcast for every parsed search page, not only the first.
        if (_datas != null && search) {
            updateResultNum(_datas.getCount());
        }
        return _datas;
    }

    @Override
    protected ConsultationList readList(Serializable seri) {
        return ((ConsultationList) seri);
    }

    @Override
    protected void sendRequestData() {
        if (search)
            searchConsultation();
        else
            NetworkApi.newInstance().getConsultationList(mCurrentPage, callback, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Consultation consultation = mAdapter.getItem(position);
        if (consultation != null) {
            UIHelper.showConsultationDetail(getActivity(), consultation.getId());

        }
    }

    protected ConsultationList readData(Serializable seri) {
        return (ConsultationList) seri;
    }

    public static final String CONSULTATION_SEARCH_NUM = "CONSULTATION_SEARCH_NUM";

    /**
     * False unless the BUNDLE_SEARCH argument is true.
     */
    private boolean search;

    @Override
    public void onSearch(String str) {
        this.searchStr = str;
        // Restarting at page 1 keeps a new keyword from continuing the previous query's paging.
        mCurrentPage = 1;
        searchConsultation();
    }

    private void searchConsultation() {
        // A null or empty keyword sends no request and just hides the error layout.
        if (!StringUtils.isEmpty(searchStr)) {
            NetworkApi.newInstance().searchCommunity(searchStr, 2, mCurrentPage, callback, null);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    private void updateResultNum(int num) {
        Intent intent = new Intent("ACTION_SEARCH_RESULT_NUM");
        // Type 1 here marks consultation counts; PostListFrag sends 2 with its own count key.
        intent.putExtra("SERACH_TYPE", 1);
        intent.putExtra(CONSULTATION_SEARCH_NUM, num);
        LocalBroadcastManager.getInstance(CWApplication.context()).sendBroadcast(intent);
    }
}
