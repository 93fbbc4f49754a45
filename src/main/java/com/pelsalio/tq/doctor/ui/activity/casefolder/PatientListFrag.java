/*
 * Shows a paged list of the current user's patient case folders and can switch to searching them
 * by a key. sendRequestData picks the plain-list or search request from the search-mode flag. Both
 * requests use the base class's page counter and shared callback, whose result goes through
 * parseList. Clicking a row stores its index and opens PatientCaseActivity, and the host later
 * calls modifyItem to update or remove that same row. After each load, executeOnLoadFinish tells
 * an optional listener whether the no-data view is showing; the empty-state text and add button
 * also follow the search mode.
 */
package com.pelsalio.tq.doctor.ui.activity.casefolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.PatientAdapter;
import com.pelsalio.tq.doctor.base.BaseListFrag;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.ListPatient;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

public class PatientListFrag extends BaseListFrag<PatientInfo> {

	/**
	 * Sent to the server as the "key" parameter, and only by the search request.
	 */
	private String searchStr = "";
	/**
	 * Decides which request sendRequestData makes and how the empty state looks; setSearchMode
	 * changes it without touching searchStr.
	 */
	private boolean isSearchModle;
	private boolean isEmptyVisible;
	/**
	 * Adapter index of the last clicked row; it is -1 until the first click and is never reset
	 * afterwards.
	 */
	private int     modifyPos = -1;
	public PatientListFrag() {
	}
	
	private View.OnClickListener mEmptyAddListener;
	private OnFragHandleListener mOnFragHandleListener;
	
	public PatientListFrag(String searchStr) {
		this.searchStr = searchStr;
		// TextUtils.isEmpty treats null and zero-length text as empty, so only a real key turns on
		// search mode.
		isSearchModle = !TextUtils.isEmpty(searchStr);
		System.out.println("-------------searchStr:" + searchStr);
	}
	
	public void setOnEmptyAddListener(View.OnClickListener l) {
		mEmptyAddListener = l;
	}
	
	public void setOnFragHandleListener(OnFragHandleListener l) {
		mOnFragHandleListener = l;
	}
	
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
	
	public void setSearchMode(boolean isSearchModle) {
		this.isSearchModle = isSearchModle;
	}
	
	public boolean isEmptyVisible() {
		return isEmptyVisible;
	}
	
	@Override
	protected PatientAdapter getListAdapter() {
		return new PatientAdapter(getActivity());
	}

	@Override
	protected ListPatient parseList(String result) {
		return JSONUtils.fromJson(result, ListPatient.class);
	}

	@Override
	protected ListPatient readList(Serializable _seri) {
		return (ListPatient) _seri;
	}

	/**
	 * Starts paging again from page 1 before requesting, so a refresh replaces the list rather
	 * than appending to it.
	 */
	public void refresh() {
		mCurrentPage = 0;
		mCurrentPage++;
		sendRequestData();
		refreshEmptyView();
	}

	/**
	 * Does nothing before any row has been clicked. When the last row is deleted, it shows error
	 * layout type 4 (no data) and reruns the load-finish hook so the listener sees the new state.
	 */
	public void modifyItem(PatientInfo item, boolean isDelete) {
		if (modifyPos != -1) {
			if (isDelete) {
				mAdapter.removeData(modifyPos);
				if (mAdapter.getDataSize() == 0) {
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
					executeOnLoadFinish();
				}
			} else {
				mAdapter.setData(modifyPos, item);
			}
		}
	}
	
	@Override
	protected void sendRequestData() {
		if(!isSearchModle) {
			getFlodersFromServer();
		} else {
			searchFlodersFromServer();
		}
	}
		
	/**
	 * The page number comes from mCurrentPage, and results arrive through the base class's
	 * callback.
	 */
	private void getFlodersFromServer(){
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getUserId());
		params.add("page", mCurrentPage);
		
		NetworkApi.newInstance().getCaseFloders(params, callback, mActivity);
	}
	
	private void searchFlodersFromServer(){
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getUserId());
		params.add("page", mCurrentPage);
		params.add("key", searchStr);

        NetworkApi.newInstance().searchCaseFloders(params, callback, mActivity);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Subtracts one so that list position 1 maps to adapter item 0, the row after the header
		// view.
		PatientInfo patient = mAdapter.getItem(position - 1);
		if (patient != null) {
			// Stored so that modifyItem can later change this row once the case screen has edited
			// or deleted the patient.
			modifyPos = position - 1;
			Intent mIntent = new Intent(getActivity(), PatientCaseActivity.class);
    		mIntent.putExtra("__patient__", patient);
    		startActivity(mIntent);
		}
	}

	/**
	 * Same cast as readList.
	 */
	protected ListPatient readData(Serializable seri) {
		return (ListPatient) seri;
	}
	
	@Override
	protected void executeOnLoadFinish() {
		super.executeOnLoadFinish();
		if (mOnFragHandleListener != null) {
			// Only updated when a listener is set. It is always false in search mode, and
			// otherwise true only when the error layout is in state 4 (no data).
			isEmptyVisible = !isSearchModle && mErrorLayout.getErrorState() == EmptyLayout.NODATA;
			mOnFragHandleListener.onLoadFinish(isEmptyVisible);
		}
	}
	
	@Override
	protected String getEmptyTips() {
		// Search mode shows a "not found" hint; list mode invites the user to create a first
		// record.
		return isSearchModle ? "未找到相应的患者" : "您还没有患者病历,快去新建吧!";
	}
	
	@Override
	protected boolean needEmptyAddBtn() {
		return !isSearchModle ;
	}
	
	/**
	 * Returns null in search mode, so no add action is offered there.
	 */
	protected View.OnClickListener emptyAddBtnClick() {
		return isSearchModle ? null : mEmptyAddListener;	
	}
	
	@Override
	protected View getHeaderView() {
		View headerView = new View(getActivity());
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(getActivity(), 3)));
		return headerView;
	}
	
	/**
	 * Lets the host react to whether the empty view is showing after a load.
	 */
	public static interface OnFragHandleListener {
		public void onLoadFinish(boolean emptyVisible);
	}
}
