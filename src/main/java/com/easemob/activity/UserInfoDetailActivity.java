/*
 * Shows one user's profile and lets the viewer message, add, delete or browse that user. The
 * Intent carries either a JSON FriendInfo under "user_info" or only a "user_id". With JSON, the
 * views are built at once. Otherwise the info is fetched over the network, and initViews then
 * createList run in the success callback. Both depend on friendInfo being set first. A local
 * broadcast receiver is registered on create and unregistered in onDestroy, and it closes the
 * screen when a matching command names the shown user.
 */
package com.easemob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.result.AddFriendResult;
import com.pelsalio.tq.doctor.model.result.FriendDelResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.casefolder.PatientCaseActivity;
import com.pelsalio.tq.doctor.ui.activity.tqfriend.FXBGWebviewActivity;
import com.pelsalio.tq.doctor.ui.activity.tqfriend.FriendHomeActivity;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem1;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDetailActivity extends CWActivity {

    public static final String TAG = UserInfoDetailActivity.class.getSimpleName();

    @ViewInject(R.id.back_nav_bar)
    private CWActionBar backNavBar;
    @ViewInject(R.id.tableView0)
    private UITableView tableView0;
    @ViewInject(R.id.table_1)
    private UITableView table1;
    private CircleImageView circleImageView;
    @ViewInject(R.id.btn_friend_add)
    private Button btnAdd;
    @ViewInject(R.id.btn_send_msg)
    private Button btnSend;
    @ViewInject(R.id.btn_watch_home)
    private Button watchHome;
    @ViewInject(R.id.tv_type_name)
    private TextView typeName;
    @ViewInject(R.id.friend_type)
    private LinearLayout friendType;
    /**
     * Null until the JSON extra is parsed or the fetch succeeds; click handlers check it before
     * use.
     */
    private FriendInfo friendInfo;
    /**
     * JSON form of friendInfo, forwarded to the friend home page. While it is empty, the home
     * button does nothing.
     */
    private String friendInfoStr;
    /**
     * Taken as given from the Intent, or null when absent. It is not refreshed from friendInfo, so
     * the add and home actions use this value, not the fetched username.
     */
    private String userId;
    private UserInfoItem1 tvNickName;
    private UserInfoItem1 tvSex;
    private UserInfoItem1 tvMarkNumber;
    private UserInfoItem1 tvWatchCase;
    private UserInfoItem1 tvWatchFxbg;

    private BroadcastReceiver mBroadcastReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // getExtras() is assumed non-null. A non-empty "user_info" takes priority, and then no
        // request is made.
        friendInfoStr = getIntent().getExtras().getString("user_info");
        userId = getIntent().getExtras().getString("user_id", null);
        if (!StringUtils.isEmpty(friendInfoStr)) {
            friendInfo = JSONUtils.fromJson(friendInfoStr, FriendInfo.class);
            initViews();
            createList();
        } else {
            // The info API takes a list, so the single id is wrapped.
            List<String> userids = new ArrayList<>();
            userids.add(userId);
            getUsersInfo(userids);
        }

        // Registered in both branches, so mBroadcastReceiver is always set by the time onDestroy
        // unregisters it.
        initBroadcast();
    }

    @Override
    public void onDestroy() {
        unRegisterBoradcast();
        super.onDestroy();
    }

    private void initViews() {
        // Types 1, 2 and 3 count as a friend; any other value shows the add layout. Both branches
        // set the same title, but only friends get the right-hand delete action.
        int type = friendInfo.getType();
        if (type == 1 || type == 2 || type == 3) {
            backNavBar.setTitle("好友资料");
            backNavBar.setRightText("删除", mRightListener);
            isFriend(true);
        } else {
            backNavBar.setTitle("好友资料");
            isFriend(false);
        }

        watchHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the userId field when tapped, not friendInfo's username.
                goToUserHomePager(userId);
            }
        });

    }

    /**
     * 获取单个用户的信息.
     * @param ids
     */
    private void getUsersInfo(List<String> ids) {
        CallBack callback = new CallBack() {

            @Override
            protected void onSuccess(String result) {
                // Each element overwrites friendInfo and friendInfoStr, so the last one wins. For
                // example, a two-entry reply shows the second user. One id is requested, so
                // normally one entry comes back.
                List<FriendInfo> friendInfos = JSONUtils.fromJson(result, new TypeToken<List<FriendInfo>>() {
                });
                for (FriendInfo _friendInfo : friendInfos) {
                    friendInfo = _friendInfo;
                    friendInfoStr = new Gson().toJson(friendInfo);
                }
                // An empty list leaves friendInfo null, so only a toast appears and no views are
                // built.
                if (friendInfo == null) {
                    AppContext.showToast("用户不存在");
                    return;
                }
                initViews();
                createList();
            }

            // On failure the error is shown and nothing is drawn.
            @Override
            protected void onError(VolleyError error) {
                AppContext.showToast(error.getMessage());
            }

            @Override
            protected void noNet() {
                AppContext.showToast(R.string.no_net);
            }
        };
        NetworkApi.newInstance().listInfoGet(ids, callback, getActivity());
    }

    /**
     * A friend sees send instead of add. The case table and home button are hidden for userType 1
     * and shown for any other userType. A non-friend sees only the add button, with the table and
     * home button hidden.
     */
    private void isFriend(boolean isFriend) {
        if (isFriend) {
            btnSend.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            if (friendInfo.getUserType() == 1) {
                table1.setVisibility(View.GONE);
                watchHome.setVisibility(View.GONE);
            } else {
                table1.setVisibility(View.VISIBLE);
                watchHome.setVisibility(View.VISIBLE);
            }
        } else {
            btnSend.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            table1.setVisibility(View.GONE);
            watchHome.setVisibility(View.GONE);
        }


    }

    /**
     * tableView0 gets a non-clickable avatar header and three read-only rows. table1 gets two
     * clickable rows whose add order defines the indexes used by its click listener. Each table is
     * committed after its rows are added.
     */
    private void createList() {
        tableView0.setClickable(false);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.userinfo_header2, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.home_user_header_img);
        SingletonFactory.getInstance().getImageLoader().get(friendInfo.getAvatarUrl(),
                circleImageView);

        ViewItem viewItem = new ViewItem(view);
        tableView0.addViewItem(viewItem);
        viewItem.setClickable(false);

        tvNickName = new UserInfoItem1(getActivity());
        tvNickName.setTitle("昵称");
        // An empty nickname falls back to the mark number, so the row is never blank when a mark
        // number exists.
        tvNickName.setSummary(friendInfo.getNick().equals("") ? friendInfo
                .getMarkNumber() : friendInfo.getNick());
        ViewItem nickItem = new ViewItem(tvNickName);
        tableView0.addViewItem(nickItem);
        nickItem.setClickable(false);

        tvSex = new UserInfoItem1(getActivity());
        tvSex.setTitle("性别");
        // Only 1 maps to the male label; every other value, 0 included, shows the female label.
        tvSex.setSummary(friendInfo.getSex() == 1 ? "男" : "女");
        ViewItem sexItem = new ViewItem(tvSex);
        tableView0.addViewItem(sexItem);
        sexItem.setClickable(false);

        tvMarkNumber = new UserInfoItem1(getActivity());
        tvMarkNumber.setTitle("糖号");
        tvMarkNumber.setSummary(friendInfo.getMarkNumber());
        ViewItem markNumItem = new ViewItem(tvMarkNumber);
        tableView0.addViewItem(markNumItem);
        markNumItem.setClickable(false);

        tableView0.commit();

        tvWatchCase = new UserInfoItem1(getActivity());
        tvWatchCase.setTitle("查看病历");
        ViewItem caseItem = new ViewItem(tvWatchCase);
        table1.addViewItem(caseItem);

        tvWatchFxbg = new UserInfoItem1(getActivity());
        tvWatchFxbg.setTitle("数据分析");
        ViewItem fxbgItem = new ViewItem(tvWatchFxbg);
        table1.addViewItem(fxbgItem);

        table1.commit();

        table1.setClickListener(new UITableView.ClickListener() {

            @Override
            public void onClick(int index, ImageView iv) {
                if (UserInfoDetailActivity.this.friendInfo != null) {
                    // Index 0 is the case row and 1 the analysis row, matching their add order
                    // above. Any other index is ignored.
                    switch (index) {
                        case 0:
                            Intent intent = new Intent(getActivity(),
                                    PatientCaseActivity.class);
                            // putExtra needs FriendInfo to be Serializable or Parcelable for this
                            // overload to compile. The receiving screen gets the whole object plus
                            // a user type of 0.
                            intent.putExtra("__user_type__", 0);
                            intent.putExtra("__friend_info__", friendInfo);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(getActivity(),
                                    FXBGWebviewActivity.class);
                            // The analysis page is keyed by the username from friendInfo, not by
                            // the userId extra.
                            intent2
                                    .putExtra("user_id", friendInfo.getUsername());
                            startActivity(intent2);
                            break;
                    }
                }
            }

        });
    }

    /**
     * 转入到个人首页(朋友的首页).
     * @param userId
     */
    private void goToUserHomePager(String userId) {
        // friendInfoStr is set by either load path, so this only blocks taps made before loading
        // finishes or after a failed fetch.
        if (!StringUtils.isEmpty(friendInfoStr)) {
            Intent intentSwitch = new Intent(getActivity(), FriendHomeActivity.class);
            intentSwitch.putExtra("user_id", userId);
            intentSwitch.putExtra("user_info", friendInfoStr);
            startActivity(intentSwitch);
        }
    }

    /**
     * Attached only in the friend branch of initViews. The null check covers taps before
     * friendInfo exists.
     */
    public View.OnClickListener mRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (UserInfoDetailActivity.this.friendInfo != null) {
                deleteFriend(UserInfoDetailActivity.this.friendInfo
                        .getUsername());
            }
        }
    };

    /**
     * Compares the tapped view by identity with the two buttons. Send chats with friendInfo's
     * username. Add sends a request for the userId extra and is skipped when that is empty.
     */
    public void onFriendClick(View view) {
        if (view == btnSend) {
            if (UserInfoDetailActivity.this.friendInfo != null) {
                UIHelper.toChatSingle(getActivity(),
                        friendInfo.getUsername());
            }
        } else if (view == btnAdd) {
            if (!StringUtils.isEmpty(userId)) {
                callAddFriendApi(userId);
            }
        }
    }

    /**
     * 删除好友
     * @param deleteName
     */
    private void deleteFriend(final String deleteName) {
        // showLoadDialog runs before the request, and each of the three callback paths hides it,
        // so the dialog is always dismissed.
        CallBack callback = new CallBack() {

            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                FriendDelResult mData = JSONUtils.fromJson(result, FriendDelResult.class);
                // Local cleanup runs only when isRelation() is true; otherwise a failure toast is
                // shown and the screen stays open.
                if (mData.isRelation()) {
                    deleteFriendByHX();
                } else {
                    AppContext.showToast("删除好友失败");
                }
            }

            @Override
            protected void onError(VolleyError error) {
                hideLoadDialog();
                AppContext.showToast(error.getMessage());
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                AppContext.showToast(R.string.no_net);
            }
        };
        showLoadDialog();
        NetworkApi.newInstance().friendDeleteUrl(deleteName, callback, getActivity());
    }

    /**
     * 删除好友 与环信
     */
    private void deleteFriendByHX() {
        // 首先删除环信的会话，然后删除
        if (UserInfoDetailActivity.this.friendInfo != null) {
            // Any exception from clearing the chat conversation is swallowed, so the broadcast,
            // result and finish below still run.
            try {
                EMChatManager.getInstance().clearConversation(
                        UserInfoDetailActivity.this.friendInfo
                                .getUsername());
            } catch (Exception e) {
            }
        }
        // Notifies the chat main screen with code 5 and the deleted username.
        UIHelper.sendBroad2HXMain(5,
                UserInfoDetailActivity.this.friendInfo.getUsername());
        AppContext.showToast(R.string.Delete_success);
        Intent intent = new Intent();
        intent.putExtra("delete_friend", true);
        // The caller receives RESULT_OK with "delete_friend" true to learn the friend was removed.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 调用添加好友api
     */
    private void callAddFriendApi(String friendId) {
        CallBack callback = new CallBack() {

            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                // The parsed result is discarded, so any successful response shows the sent toast.
                JSONUtils.fromJson(result, AddFriendResult.class);
                AppContext.showToast(R.string.send_successful);
            }

            @Override
            protected void onError(VolleyError error) {
                hideLoadDialog();
                AppContext.showToast(R.string.Request_add_buddy_failure);
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                AppContext.showToast(R.string.no_net);
            }
        };
        // Same dialog pattern as deleteFriend: shown here, hidden in every callback.
        showLoadDialog();
        NetworkApi.newInstance().friendAddUrl(friendId, callback, getActivity());
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tangqu.em.cmd");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.tangqu.em.cmd")) {
                    int cmdType = intent.getIntExtra("em_cmd_type", 0);
                    String cmdFrom = intent.getStringExtra("em_cmd_from");
                    // Only command types 3 and 5 are handled. The screen closes when the sender
                    // equals the shown username; a null sender never matches, because equals is
                    // called on the username.
                    if (cmdType == 3 || cmdType == 5) {
                        if (UserInfoDetailActivity.this.friendInfo != null
                                && UserInfoDetailActivity.this.friendInfo.getUsername()
                                .equals(cmdFrom)) {
                            UserInfoDetailActivity.this.finish();
                        }
                    }
                }

            }
        };

        // Registered with the application's local broadcast manager, so only broadcasts sent
        // through that manager reach this receiver.
        CWApplication.getLocalBroadManager().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegisterBoradcast() {
        // Must pair with initBroadcast so the receiver does not outlive the activity.
        CWApplication.getLocalBroadManager().unregisterReceiver(mBroadcastReceiver);
    }
}
