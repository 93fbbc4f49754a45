/*
 * Loads pages of either a patient's or a friend's cases into the list machinery of BaseListFrag,
 * and reports taps and load completions to a listener. The user type chooses the request: type 1
 * queries by folder_id, and any other type queries by id_string, with the same stored id in both
 * cases. A tapped row's adapter index is remembered, so the host can later replace or remove that
 * row through modifyItem after an edit screen returns.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.CaseAdapter;
import com.pelsalio.tq.doctor.base.BaseListFrag;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.model.ListCase;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

/**
 * 病例List的展示Fragment
 */
public class CaseListFrag extends BaseListFrag<Case> {

    /**
     * Id sent as folder_id or id_string; "-1" and type 1 are what the no-argument constructor
     * leaves in place.
     */
    private String                 mPatientId = "-1";
    private int                    mUserType  = 1;
    private OnFragHandleListener   mOnLoadFinishListener;
    /**
     * Adapter index of the last tapped case, or -1 before any tap, in which case modifyItem
     * changes nothing.
     */
    private int                    modifyPos  = -1;

    public CaseListFrag() {

    }

    public CaseListFrag(String patientId, int userType) {
        this.mPatientId = patientId;
        this.mUserType = userType;
    }

    public void setOnFragHandleListener(OnFragHandleListener listener) {
        this.mOnLoadFinishListener = listener;
    }

    @Override
    protected CaseAdapter getListAdapter() {
        return new CaseAdapter(getActivity());
    }

    @Override
    protected ListCase parseList(String result) {
        return JSONUtils.fromJson(result, ListCase.class);
    }

    @Override
    protected ListCase readList(Serializable seri) {
        return (ListCase) seri;
    }

    // 根据Adapter中的数据进行增删改操作
    public void modifyItem(Case item, boolean isDelete) {
        if (this.modifyPos != -1) {
            if (isDelete) {
                mAdapter.removeData(this.modifyPos);
                // Removing the last row switches to error type 4 (no data) and notifies the
                // listener, as after a load.
                if (mAdapter.getDataSize() == 0) {
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    this.executeOnLoadFinish();
                }
            } else {
                // An edit replaces the row in place at the remembered index.
                mAdapter.setData(this.modifyPos, item);
            }
        }
    }

    // 用户发表病例后,刷新病例数据使用
    public void refresh() {
        // Resetting to page 1 reloads the list from its start, so a newly added case shows up.
        mCurrentPage = 1;
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        RequestParams params = new RequestParams();
        if (1 == mUserType) {
            // 普通病例
            params.add("user_id", UserLogic.getUserId());
            params.add("page", mCurrentPage);
            params.add("folder_id", mPatientId);
            // Both branches hand replies to the same base class callback, so either kind of list
            // is parsed through parseList.
            NetworkApi.newInstance().getPatientCases(params, callback, mActivity);
        } else {
            // 好友病例
            params.add("user_id", UserLogic.getUserId());
            params.add("page", mCurrentPage);
            params.add("id_string", mPatientId);
            NetworkApi.newInstance().getFriendCases(params, callback, mActivity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the spacer from getHeaderView as row 0, so the adapter index is one
        // less. For example, tapping list position 3 reads and remembers adapter item 2.
        Case caseItem = mAdapter.getItem(position - 1);
        if (caseItem != null) {
            this.modifyPos = position - 1;
            if (mOnLoadFinishListener != null) {
                mOnLoadFinishListener.onItemClick(caseItem);
            }
        }
    }

    protected ListCase readData(Serializable seri) {
        return (ListCase) seri;
    }

    @Override
    protected void executeOnLoadFinish() {
        // The base handling runs first, then the host is told; modifyItem also calls this when
        // removing the last row.
        super.executeOnLoadFinish();
        if (mOnLoadFinishListener != null) {
            mOnLoadFinishListener.onLoadFinish();
        }
    }

    public interface OnFragHandleListener {
        void onLoadFinish();

        void onItemClick(Case item);
    }

    @Override
    protected String getEmptyTips() {
        return "未找到病历记录!";
    }

    @Override
    protected View getHeaderView() {
        View headerView = new View(getActivity());
        // dip2px converts the 10 dp spacer height to pixels for the current screen density.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(
                getActivity(), 10)));
        return headerView;
    }
}
