/*
 * Shows one feed status with its comments and likes, and lets the user comment on it or reply to a
 * comment. onCreateNew builds the adapter and calls requestData, which sends the status id through
 * NetworkApi; the callback passes the raw response to ParserTask. ParserTask turns the JSON into
 * StatusData objects off the main thread, and onPostExecute hands them to executeOnLoadDataSuccess
 * or executeOnLoadDataError. Both outcomes end in executeOnLoadFinish, which resets the shared
 * mState and the swipe spinner. Comment input uses a popup panel: the adapter callbacks record the
 * target, mHandler shows or hides the panel, and the send button routes the text through
 * handleSendComment.
 */
package com.pelsalio.tq.doctor.ui.activity.tqfriend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.CommentsAdapter;
import com.pelsalio.tq.doctor.adapter.StatusAdapter;
import com.pelsalio.tq.doctor.adapter.StatusPicAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.GetStatusResult;
import com.pelsalio.tq.doctor.model.LikeStatus;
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
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.NoEmojiEditText;
import com.pelsalio.tq.doctor.util.InputUtils;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StatusDetailActivity extends CWActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        CommentsAdapter.OnCommentsChangeListener,
        CommentsAdapter.OnCommentReplyListener,
        StatusAdapter.OnBottomClickListener {

    /**
     * Message codes for mHandler: expansion shows the input panel and the touch overlay, while
     * collapse hides only the panel.
     */
    private static final int MSG_EXPANSIOIN = 1;
    private static final int MSG_COLLAPSE = 2;

    /**
     * Of these states, this class assigns only STATE_NONE and STATE_REFRESH; the others are left
     * for subclasses or adapters.
     */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;
    protected static final int STATE_NOMORE = 3;
    protected static final int STATE_PRESSNONE = 4;

    /**
     * Static, so it is shared by every instance of this activity: a refresh still marked as
     * running in one instance makes onRefresh ignore pulls in another until executeOnLoadFinish
     * resets it.
     */
    protected static int mState = STATE_NONE;

    protected StatusAdapter mAdapter;
    /**
     * Refresh and retry reset this to 1, and the load handlers treat page 1 as a fresh load that
     * replaces the list.
     */
    protected int mCurrentPage = 1;
    /**
     * Holds -1 when the intent has no "status_id" extra; sendRequestData then refuses to request
     * and leaves the screen.
     */
    private int statusId = -1;

    @ViewInject(R.id.action_bar)
    protected CWActionBar actionBar;
    @ViewInject(R.id.list_status)
    protected ListView mListView;
    @ViewInject(R.id.error_layout)
    protected EmptyLayout mErrorLayout;
    @ViewInject(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /***************popup view****************/
    private FrameLayout fullView;
    private View mSuspendedView;
    private View inputView;
    private Button popuSendBtn;
    private NoEmojiEditText popuEt;
    /**
     * Set by onCommentClick or onCommentReply before the panel opens, and read by
     * handleSendComment when send is pressed.
     */
    private boolean isReply = false;
    private int statusPos = 0;
    private int commentPos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_detail;
    }

    @Override
    public void onDestroy() {
        cancelParserTask();
        super.onDestroy();
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        statusId = getIntent().getIntExtra("status_id", -1);
        actionBar.setTitle("动态详情");
        initPopupViews();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Tapping the error layout retries the way a pull-to-refresh would: it goes back to page
        // 1, marks a refresh and shows the loading view.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData();
            }
        });

        // A new instance always has a null adapter and takes the else branch. An existing adapter
        // is only reattached and triggers no new request.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mAdapter = new StatusAdapter(this);
            mAdapter.setUseInWhere(Constants.STATUS_USE_IN_STATUS_DETAIL);
            mAdapter.setNeedFooter(false);
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            mState = STATE_NONE;
            requestData();
        }
    }

    private void sendRequestData() {
        // The request needs both the status id and the current user's id; the user id presumably
        // lets the server mark the user's own likes.
        if (statusId != -1) {
            RequestParams params = new RequestParams();
            params.add("statuses_info_id", statusId);
            params.add("user_id", UserLogic.getUserId());
			NetworkApi.newInstance().getStatusDetail(params, callback, this);
        } else {
            ToastUtil.showToast(this, "此条动态详情有误.");
            // Without a valid id there is nothing to load, so the screen is closed right after the
            // toast.
            onBackPressed();
        }
    }

    /**
     * Shows the spinner and disables the layout, so a second pull can't start while the request is
     * running.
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
     * Runs on every outcome (parse success, parse error, network error, no network) so that the
     * spinner stops and onRefresh accepts the next pull.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    @Override
    public void onRefresh() {

        // Drops a pull while a refresh is already marked as running.
        if (mState == STATE_REFRESH) {
            return;
        }
        // 设置顶部正在刷新
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData();

    }

    protected void requestData() {
        sendRequestData();
    }

    /**
     * On page 1 the whole screen switches to the network-error view. On later pages the list stays
     * and the adapter shows the error in its own state.
     */
    protected void executeOnLoadDataError(String error) {
        ToastUtil.showToast(getActivity(), error);
        if (mCurrentPage == 1)
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels any earlier parse first, so a slower, older response can't overwrite the list after
     * a newer one.
     */
    private void executeParserTask(String data) {
        cancelParserTask();
        mParserTask = new ParserTask(data);
        mParserTask.execute();
    }

    @Override
    public void onCommentReply(int statusPos, int commentPos) {
        // Keeps both the status and the comment position, so the reply goes into that status's
        // comments adapter and targets that comment.
        this.statusPos = statusPos;
        this.commentPos = commentPos;
        isReply = true;
        InputUtils.showImWin(this);
        mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
    }

    @Override
    public void onCommentClick(int position) {
        // A top-level comment on the status at this position; any commentPos left from an earlier
        // reply is ignored because isReply is false.
        this.isReply = false;
        this.statusPos = position;
        InputUtils.showImWin(this);
        mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
    }

    @Override
    public void onCommentRefresh(int position) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusDelete(int position) {

    }

    /**
     * Must run before mHandler gets any message, because the handler uses mSuspendedView and
     * fullView without null checks; onCreateNew calls it before anything can post.
     */
    public void initPopupViews() {
        fullView = (FrameLayout) findViewById(R.id.full_view);
        mSuspendedView = findViewById(R.id.enhance_main_layout);
        popuSendBtn = (Button) findViewById(R.id.popu_send_btn);
        popuEt = (NoEmojiEditText) findViewById(R.id.popu_input_et);
        popuSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects empty or whitespace-only input, so no request is made and the panel
                // stays open.
                if (popuEt.getText().toString().trim().equals("")) {
                    AppContext.showToast("发送内容不能为空");
                } else {
                    // The decor view is fetched once and cached, then used as the token for hiding
                    // the soft keyboard.
                    if (inputView == null)
                        inputView = getWindow().peekDecorView();
                    InputUtils.hideImWin(getActivity(), inputView);
                    mHandler.sendEmptyMessage(MSG_COLLAPSE);
                    handleSendComment();
                }
            }
        });
        // Touching the overlay dismisses the input: it hides the keyboard, collapses the panel and
        // hides the overlay. It returns false, so the touch is not consumed.
        fullView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputView == null)
                    inputView = getActivity().getWindow().peekDecorView();
                InputUtils.hideImWin(getActivity(), inputView);
                mHandler.sendEmptyMessage(MSG_COLLAPSE);
                fullView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Both paths send the trimmed text. isReply chooses between a new comment on the status
     * through the main adapter and a reply to commentPos through the comments adapter of
     * statusPos.
     */
    private void handleSendComment() {
        if (!isReply) {
            mAdapter.SendComment(popuEt.getText().toString().trim());
        } else {
            mAdapter.getCommentsAdapter(statusPos).SendComment(
                    popuEt.getText().toString().trim(), commentPos);
        }
    }

    /**
     * Built with the no-argument constructor during activity construction, so it handles messages
     * on the main thread's looper and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXPANSIOIN:
                    mSuspendedView.setVisibility(View.VISIBLE);
                    if (popuEt != null) {
                        popuEt.requestFocus();
                        // Clears any earlier draft each time the panel opens, so a reply never
                        // carries over text typed for another comment.
                        popuEt.setText("");
                        popuEt.setHint("说点什么吧?");
                        popuEt.requestFocus();
                    }
                    // The overlay appears together with the panel, so a touch anywhere outside it
                    // closes the input.
                    fullView.setVisibility(View.VISIBLE);
                    break;

                case MSG_COLLAPSE:
                    // Only the panel is hidden here; the overlay's touch listener hides fullView
                    // itself.
                    mSuspendedView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /****************popup end*****************/


    private boolean getHasSupport(List<LikeStatus> likeList) {
        // Compares each like's user id with the current user id parsed as an int. Example: likes
        // from users 5 and 9 with current id "9" give true, and an empty list gives false. A null
        // list or a non-numeric id throws, and doInBackground catches that as a parse error.
        for (LikeStatus likeStatus : likeList) {
            if (likeStatus.getUserId() == Integer.parseInt(UserLogic.getUserId())) {
                return true;
            }
        }
        return false;
    }

    protected void executeOnLoadDataSuccess(List<StatusData> data) {
        // A null list is treated as an empty one, which leads to the no-data view when the adapter
        // holds nothing.
        if (data == null) {
            data = new ArrayList<>();
        }
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (mCurrentPage == 1) {
            // Page 1 replaces the old contents, so a refresh doesn't append duplicates of the
            // whole list.
            mAdapter.clear();
        }
        List<StatusData> mDataList = mAdapter.getData();
        // Drops incoming items that the adapter already holds, matched by equals. i-- re-checks
        // the index that the next item slides into: with [A,B,C] and A present, A is removed, i
        // goes to -1 and then 0, and B is checked next.
        for (int i = 0; i < data.size(); i++) {
            if (mDataList.indexOf(data.get(i)) != -1) {
                data.remove(i);
                i--;
            }
        }

        int adapterState;
        // Example: nothing held and nothing new gives the empty-item state. One new status gives
        // no-more, because 1 < 10. Ten or more gives load-more.
        if ((mAdapter.getDataSize() + data.size()) == 0) {
            adapterState = CWAdapter.STATE_EMPTY_ITEM;
        } else if (data.size() < 10) {
            adapterState = CWAdapter.STATE_NO_MORE;
        } else {
            adapterState = CWAdapter.STATE_LOAD_MORE;
        }

        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        // An empty adapter after adding shows the full-screen no-data view instead of the list.
        if (mAdapter.getDataSize() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else if (mCurrentPage == 1) {
            // Turning stackFromBottom on and then off leaves it off, and the change makes the
            // ListView lay out again anchored at the top.
            if (!mListView.isStackFromBottom())
                mListView.setStackFromBottom(true);
            mListView.setStackFromBottom(false);
        }
    }

	private ParserTask mParserTask;

    /**
     * Runs Gson parsing and StatusData building on a background thread. onPostExecute then updates
     * the adapter on the main thread.
     */
    class ParserTask extends AsyncTask<Void, Void, String> {

        private final String reponseData;
		private boolean parserError;
		private List<StatusData> list;

		public ParserTask(String data) {
            this.reponseData = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                StatusData addData = null;
                // A null result or a missing status array returns early with an empty list and no
                // parse error, so the success path runs and shows no data.
                GetStatusResult getRes = new Gson().fromJson(reponseData, GetStatusResult.class);
                list = new ArrayList<>();
                if (getRes == null || getRes.getStatus() == null) {
                    return null;
                }
                // A status with a null type throws on the first equals and is reported as a parse
                // error, not as an unknown type.
                for (com.pelsalio.tq.doctor.model.status.Status status : getRes.getStatus()) {
                    // An unknown status type stops parsing; statuses parsed so far are kept
                    if (status.getStatusType().equals("xuetang")
                            || status.getStatusType().equals("sport")
                            || status.getStatusType().equals("medicine")
                            || status.getStatusType().equals("food")
                            || status.getStatusType().equals("service")
                            || status.getStatusType().equals("case")) {
                        addData = null;
                    } else {
                        return null;
                    }

                    // Each known type gets its own StatusData subclass. Sugar, medicine, food and
                    // case also get a picture grid adapter from their detail's picture list,
                    // service gets a formatted display time, and sport gets neither.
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
                    // Comments and likes come from the top level of the response, not from each
                    // status, so every status parsed here shares the same lists.
                    addData.setStatusesId(status.getStatusId());
                    addData.setHeaderName(status.getNickName());
                    addData.setHeaderImgUrl(status.getHeadImg());
                    addData.setUserId(status.getUserId());
                    addData.setCommentsList(getRes.getComments());
                    addData.setSupportList(getRes.getLikeStatus());
                    addData.setHasSupport(getHasSupport(getRes.getLikeStatus()));
                    addData.setAddTime(status.getAddTime());
                    list.add(addData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                parserError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // AsyncTask skips onPostExecute for a cancelled task, so a task replaced in
            // executeParserTask never reaches these handlers.
            if (!parserError) {
                System.out.println("status detail parse success.");
                executeOnLoadDataSuccess(list);
                executeOnLoadFinish();
            } else {
                executeOnLoadDataError("数据解析出错！");
                executeOnLoadFinish();
            }

        }
    }

    /**
     * Called before each new parse and from onDestroy, so a parse finishing after the activity is
     * gone never updates its views.
     */
    private void cancelParserTask() {
        if (mParserTask != null) {
            mParserTask.cancel(true);
            mParserTask = null;
        }
    }

    /**
     * A successful response is only handed to the parser, while network failure and no connection
     * go straight to the error path and then finish the load.
     */
    protected CallBack callback = new CallBack() {

        @Override
        protected void onSuccess(String result) {
            System.out.println("status detail result is:" + result);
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
}
