/*
 * Shows a friend's home page: a header with avatar and nickname above a paged list of that
 * friend's statuses, with pull-to-refresh and load-more on scroll. initFriendInfo takes the friend
 * from the "user_info" JSON extra or fetches it by "user_id", and initViews fills the header and
 * calls requestData. Each page response goes from callback into a ParserTask that builds
 * StatusData items off the main thread. Its onPostExecute hands them to executeOnLoadDataSuccess
 * or executeOnLoadDataError, and executeOnLoadFinish then returns mState to STATE_NONE. mState
 * gates new requests, while mCurrentPage, big and flushTime shape the parameters of the next
 * request.
 */
package com.pelsalio.tq.doctor.ui.activity.tqfriend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.StatusAdapter;
import com.pelsalio.tq.doctor.adapter.StatusPicAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.GetStatusResult;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataCase;
import com.pelsalio.tq.doctor.model.status.StatusDataMeal;
import com.pelsalio.tq.doctor.model.status.StatusDataMedicine;
import com.pelsalio.tq.doctor.model.status.StatusDataService;
import com.pelsalio.tq.doctor.model.status.StatusDataSports;
import com.pelsalio.tq.doctor.model.status.StatusDataSugar;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.empty.EmptyLayout;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FriendHomeActivity extends CWActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected static final int STATE_NONE = 0;

    protected static final int STATE_REFRESH = 1;

    protected static final int STATE_LOADMORE = 2;

    protected static final int STATE_NOMORE = 3;

    protected static final int STATE_PRESSNONE = 4;

    /**
     * Kept per screen.
     */
    protected int mState = STATE_NONE;

    @ViewInject(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.action_bar)
    protected CWActionBar actionBar;

    @ViewInject(R.id.error_layout)
    protected EmptyLayout mErrorLayout;

    @ViewInject(R.id.list_status)
    protected ListView mListView;

    protected StatusAdapter mAdapter;

    /**
     * Page numbers start at 1. The page is raised before a load-more request, reset to 1 on
     * refresh or retry, and lowered again when a later page fails.
     */
    protected int mCurrentPage = 1;

    private CircleImageView ivHeaderAvatar;

    private TextView tvHeaderNick;

    private FriendInfo friendInfo;

    private String userId;

    /**
     * big and the flushTime below are sent back with every request. big is reset to 0 on refresh
     * or retry and otherwise holds the value from the last parsed response. flushTime is only
     * taken from a page-1 response.
     */
    private int big = 0;
    //首次请求返回值
    private long flushTime = 0L;
    //当前页服务器返回的动态条数
    private int mPageSize = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_home;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Tapping the error layout retries from page 1 with big reset. If the friend is still
        // unknown, requestData fetches the friend first.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mCurrentPage = 1;
                big = 0;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData();
            }
        });
        // The header is inflated without a parent and added as not selectable. It takes list
        // position 0, which onItemClick subtracts.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_lv_header, null);
        ivHeaderAvatar = (CircleImageView) headerView.findViewById(R.id.home_user_header_img);
        tvHeaderNick = (TextView) headerView.findViewById(R.id.user_header_name);
        mListView.addHeaderView(headerView, null, false);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // mAdapter starts null, so a fresh screen takes the else branch and shows the loading
        // layout. An adapter that is already set is reattached with its items.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mAdapter = new StatusAdapter(this);
            mAdapter.setUseInWhere(Constants.STATUS_USE_IN_FRIEND);
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            mState = STATE_NONE;
        }
        initFriendInfo();
    }

    private void initViews() {
        if (friendInfo != null) {
            actionBar.setTitle(friendInfo.getNick() + "的主页");
            tvHeaderNick.setText(friendInfo.getNick());
            SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(friendInfo.getAvatarUrl(), ivHeaderAvatar);
            requestData();
        }
    }

    private void initFriendInfo() {
        String sFriendInfo = getIntent().getExtras().getString("user_info");
        userId = getIntent().getExtras().getString("user_id");
        // A non-empty "user_info" JSON is used directly. Otherwise the friend is fetched by id,
        // and that callback calls initViews.
        if (!StringUtils.isEmpty(sFriendInfo)) {
            friendInfo = JSONUtils.fromJson(sFriendInfo, FriendInfo.class);
            initViews();
        } else {
            List<String> userids = new ArrayList<>();
            userids.add(userId);
            getUsersInfo(userids);
        }
    }

    private void getUsersInfo(List<String> ids) {
        CallBack callback = new CallBack() {
            @Override
            protected void onSuccess(String result) {
                List<FriendInfo> friendInfos = JSONUtils.fromJson(result, new TypeToken<List<FriendInfo>>() {
                });
                // The loop keeps the last friend returned. On an empty list friendInfo stays as it
                // was, so if it is null, initViews does nothing and no status request is sent.
                for (FriendInfo _friendInfo : friendInfos) {
                    friendInfo = _friendInfo;
                }
                initViews();
            }

            @Override
            protected void onError(VolleyError error) {
                // mCurrentPage is still 1 here, so the full-screen error layout is shown and
                // tapping it retries the friend lookup.
                executeOnLoadDataError(error.getMessage());
                executeOnLoadFinish();
            }

            @Override
            protected void noNet() {
                executeOnLoadDataError(getResources().getString(R.string.no_net));
                executeOnLoadFinish();
            }
        };
        NetworkApi.newInstance().listInfoGet(ids, callback, getActivity());
    }

    @Override
    public void onDestroy() {
        // Cancelling the parser means a response parsed after destroy is never delivered to the
        // views, since AsyncTask skips onPostExecute for a cancelled task.
        cancelParserTask();
        super.onDestroy();
    }

    protected void sendRequestData() {
        RequestParams params = new RequestParams();
        // user_id is the logged-in user, while suid is the friend's username, so this method needs
        // friendInfo to be set first.
        params.add("user_id", UserLogic.getUserId());
        params.add("page", mCurrentPage);
        params.add("flush_time", flushTime);
        params.add("big", big);
        params.add("suid", friendInfo.getUsername());
        NetworkApi.newInstance().getFriendHome(params, callback, this);
    }

    /**
     * Shared by refresh, retry and load-more requests. mState and mCurrentPage tell the later
     * steps which case the response belongs to.
     */
    protected CallBack callback = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            System.out.println("home status result is:" + result);
            // The refresh hook runs before parsing starts. Here it does nothing.
            if (mState == STATE_REFRESH) {
                onRefreshNetworkSuccess();
            }
            executeParserTask(result);
        }

        @Override
        protected void onError(VolleyError error) {
            executeOnLoadDataError(error.getMessage());
            executeOnLoadFinish();
        }

        @Override
        protected void noNet() {
            executeOnLoadDataError(getResources().getString(R.string.no_net));
            executeOnLoadFinish();
        }
    };

    protected void onRefreshNetworkSuccess() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing is loaded from an empty list or while a refresh or next page is pending, so only
        // one request is in flight at a time.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }
        boolean scrollEnd = false;
        try {
            // The end is reached when the adapter's footer is the last visible row. For example,
            // with the header, ten items and the footer, both values are 11. Any exception from
            // the lookup counts as not at the end.
            if (view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (mState == STATE_NONE && scrollEnd) {
            // Only a footer in the load-more or network-error state starts a request, so the
            // no-more and empty-item states stop paging.
            if (mAdapter.getState() == CWAdapter.STATE_LOAD_MORE || mAdapter.getState() == CWAdapter.STATE_NETWORK_ERROR) {
                // The page number is raised before the request. A later-page error takes it back, so
                // the next scroll asks for the same page again.
                mCurrentPage++;
                mState = STATE_LOADMORE;
                requestData();
                mAdapter.setFooterViewLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The layout is disabled while refreshing, so another pull is ignored until
     * setSwipeRefreshLoadedState enables it again.
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Called after each network error, no-network case and parse result, so mState cannot stay in
     * STATE_REFRESH or STATE_LOADMORE and block later scrolls and pulls.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh or a next page is in flight. Otherwise the list scrolls to the
        // top and paging restarts from page 1.
        if (mState == STATE_REFRESH || mState == STATE_LOADMORE) {
            return;
        }
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrentPage = 1;
        big = 0;
        mState = STATE_REFRESH;
        requestData();
    }

    protected void requestData() {
        // Until the friend is known, a retry fetches the friend first.
        if (friendInfo == null) {
            initFriendInfo();
            return;
        }
        sendRequestData();
    }

    /**
     * A page-1 failure covers the screen with the error layout. A later-page failure keeps the
     * list, takes the page back and puts the footer in the network-error state. For example, if
     * page 3 fails, mCurrentPage returns to 2 and the next scroll to the end asks for page 3
     * again.
     */
    protected void executeOnLoadDataError(String error) {
        ToastUtil.showToast(getActivity(), error);
        if (mCurrentPage == 1) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            mCurrentPage--;
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * At most one parser is kept, and a new response replaces it.
     */
    private ParserTask mParserTask;

    private void executeParserTask(String data) {
        // Any parser still running is cancelled first, so only the latest response reaches the
        // list.
        cancelParserTask();
        mParserTask = new ParserTask(data);
        mParserTask.execute();
    }

    private void cancelParserTask() {
        if (mParserTask != null) {
            mParserTask.cancel(true);
            mParserTask = null;
        }
    }

    /**
     * As an inner class it reads mCurrentPage and writes big and flushTime on the activity
     * directly.
     */
    class ParserTask extends AsyncTask<Void, Void, String> {

        private final String reponseData;

        private boolean parserError;

        private List<StatusData> list;

        /**
         * Holds the raw number of statuses in the response, before unknown types are skipped. It
         * becomes mPageSize and decides whether more pages are asked for.
         */
        private int statusCount;

        public ParserTask(String data) {
            this.reponseData = data;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                GetStatusResult getRes = new Gson().fromJson(reponseData, GetStatusResult.class);
                list = new ArrayList<>();

                // A null result or a null status list is not an error. The list stays empty and
                // statusCount stays 0, so the page is treated as having no more items.
                if (getRes!=null){
                    if (getRes.getStatus()!=null){
                        // big and flushTime are written here on the background thread and read later
                        // when the next request is built.
                        big = getRes.getBig();
                        statusCount = getRes.getStatus().size();
                        if (mCurrentPage == 1) {
                            flushTime = getRes.getLastFlushTime();
                        }
                        // Each known type gets its own StatusData subclass and detail setter.
                        // Sugar, medicine, food and case items also get a photo grid of their
                        // pictures. Sport items get no grid, and service items instead get a
                        // formatted time.
                        for (com.pelsalio.tq.doctor.model.status.Status status : getRes.getStatus()) {
                            // a status of an unknown type is skipped
                            if (!(status.getStatusType().equals("xuetang") || status.getStatusType().equals("sport") || status.getStatusType().equals("medicine") || status.getStatusType().equals("food") || status.getStatusType().equals("service") || status.getStatusType().equals("case"))) {
                                continue;
                            }
                            StatusData addData = null;
                            if (status.getStatusType().equals("xuetang")) {
                                addData = new StatusDataSugar();
                                ((StatusDataSugar) addData).setDetailSugar(status.getStatusDetail());
                                addData.setPhotoGridAdapter(new StatusPicAdapter(getActivity(), ((StatusDataSugar) addData).getDetailSugar().getPictureList()));
                            } else if (status.getStatusType().equals("sport")) {
                                addData = new StatusDataSports();
                                ((StatusDataSports) addData).setDetailSports(status.getStatusDetail());
                            } else if (status.getStatusType().equals("medicine")) {
                                addData = new StatusDataMedicine();
                                ((StatusDataMedicine) addData).setDetailMedicine(status.getStatusDetail());
                                addData.setPhotoGridAdapter(new StatusPicAdapter(getActivity(), ((StatusDataMedicine) addData).getDetailMedicine().getPictureList()));
                            } else if (status.getStatusType().equals("food")) {
                                addData = new StatusDataMeal();
                                ((StatusDataMeal) addData).setDetailMeal(status.getStatusDetail());
                                addData.setPhotoGridAdapter(new StatusPicAdapter(getActivity(), ((StatusDataMeal) addData).getDetailMeal().getPictureList()));
                            } else if (status.getStatusType().equals("service")) {
                                addData = new StatusDataService();
                                ((StatusDataService) addData).setDetailMsg(status.getStatusDetail());
                                addData.setTimeShow(TimeHandle.format(status.getAddTime()));
                            } else if (status.getStatusType().equals("case")) {
                                addData = new StatusDataCase();
                                ((StatusDataCase) addData).setDetailCase(status.getStatusDetail());
                                addData.setPhotoGridAdapter(new StatusPicAdapter(getActivity(), ((StatusDataCase) addData).getDetailCase().getPictureList()));
                            }
                            // These common fields are set for every kept status, whatever its
                            // type.
                            addData.setStatusesId(status.getStatusId());
                            addData.setHeaderName(status.getNickName());
                            addData.setHeaderImgUrl(status.getHeadImg());
                            addData.setUserId(status.getUserId());
                            addData.setAddTime(status.getAddTime());

                            list.add(addData);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception, including one from a known type with a missing field, fails the
                // whole page. Items parsed before it are not shown.
                e.printStackTrace();
                parserError = true;
            }

            // The return value is always null. Results are passed through the list, statusCount and
            // parserError fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!parserError) {
                // mPageSize must be set before executeOnLoadDataSuccess, which reads it to choose
                // the footer state.
                mPageSize = statusCount;
                executeOnLoadDataSuccess(list);
                executeOnLoadFinish();
            } else {
                executeOnLoadDataError("数据解析出错！");
                executeOnLoadFinish();
            }
        }
    }

    /**
     * Merges a parsed page into the adapter and chooses the footer state and the empty layout. A
     * null list is treated as empty.
     */
    protected void executeOnLoadDataSuccess(List<StatusData> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Page 1 replaces the list, and later pages append to it.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        List<StatusData> mDataList = mAdapter.getData();
        // Items already in the adapter, as judged by indexOf and so by StatusData.equals, are
        // removed. Stepping i back rechecks the element that moved into the freed slot. For
        // example, with [a, b, c] where b is present, b is removed at index 1, i returns to 0, and
        // the next pass checks c at index 1.
        for (int i = 0; i < data.size(); i++) {
            if (mDataList.indexOf(data.get(i)) != -1) {
                data.remove(i);
                i--;
            }
        }
        int adapterState;
        // More pages are asked for while the server sends full pages of 10, counted before unknown
        // types and duplicates are dropped.
        if ((mAdapter.getDataSize() + data.size()) == 0) {
            adapterState = CWAdapter.STATE_EMPTY_ITEM;
        } else if (mPageSize < 10) {
            adapterState = CWAdapter.STATE_NO_MORE;
        } else {
            adapterState = CWAdapter.STATE_LOAD_MORE;
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        // With no items at all, the no-data layout is shown instead of the list.
        if (mAdapter.getDataSize() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            if (mCurrentPage == 1) {
                // On page 1, stack-from-bottom is forced on and then off, so the list always ends
                // laid out from the top.
                if (!mListView.isStackFromBottom()) {
                    mListView.setStackFromBottom(true);
                }
                mListView.setStackFromBottom(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to adapter item 0 because the header holds position 0. A non-null item
        // opens StatusDetailActivity with its status id.
        StatusData item = mAdapter.getItem(position - 1);
        if (item != null) {
            Intent intent = new Intent(this, StatusDetailActivity.class);
            intent.putExtra("status_id", item.getStatusesId());
            startActivity(intent);
        }
    }
}
