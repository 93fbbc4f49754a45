/*
 * Shows the chat settings screen for one contact, whose username comes in the "toChatUsername"
 * intent extra and is looked up into friendInfo in onCreateNew. initViews builds the header row
 * for the avatar and name. initDatas runs only when that lookup returns a contact; it fills the
 * header and adds the clear-history, block-messages and report rows. Three click listeners handle
 * taps: the header opens a detail screen for a result, the middle rows clear the conversation or
 * toggle the blacklist on a background thread, and the bottom row opens the report page. A local
 * broadcast receiver, registered in onCreateNew and unregistered in onDestroy, closes the screen
 * on certain commands sent by this contact.
 */
package com.easemob.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.model.BasicItem;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.ui.widget.UserInfoItem;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.UserUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/*
 * 聊天设置页面
 */
public class ChatSetActivity extends CWActivity {


    @ViewInject(R.id.back_nav_bar) private CWActionBar backNavBar;
    // 头像
    private CircleImageView circleImageView;
    private TextView tvName;

    /*** UI */
    // 顶部头像和用户名
    private UITableView tableViewTop;
    // 中间清理聊天记录和屏蔽
    private UITableView tableViewMid;
    // 底部举报
    private UITableView tableViewBottom;
    // 用来表示清空聊天记录
    private UserInfoItem tvCleanHistory;
    /**
     * Set in initDatas from the blacklist and flipped only after a blacklist call succeeds;
     * blackAddDelete reads it to choose between removing and adding.
     */
    private boolean isBlack; // 是否已经黑名单

    /**
     * Stays null when UserUtils finds no user for the username, so the click handlers and the
     * receiver check it before use.
     */
    private FriendInfo friendInfo;

    /**
     * 黑名单列表
     */
    private List<String> blacklist;
    /**
     * Kept in a field so that unRegisterBoradcast can remove the same receiver instance that
     * initBroadcast registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * 获取举报跳转传值的bundle
     */
    private Bundle getBundleJubao(String _id) {
        // Builds the report page's extras: the given id under "table_id" and a fixed
        // "message_type" of 2.
        Bundle bundle = new Bundle();
        bundle.putString("table_id", _id);
        bundle.putInt("message_type", 2);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_chat_set;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // 获取黑名单
        blacklist = EMContactManager.getInstance().getBlackListUsernames();
        String toChatUsername = getIntent().getStringExtra("toChatUsername");
        friendInfo = UserUtils.getUserInfo(toChatUsername);
        initViews();
        // initDatas dereferences friendInfo throughout, so with no match the header stays blank
        // and the middle and bottom tables get no rows.
        if (friendInfo != null) {
            initDatas();
        }
        // Registered whether or not friendInfo was found; the receiver itself checks friendInfo
        // for null.
        initBroadcast();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the local broadcast manager would keep a receiver that calls finish on an
        // activity that is already destroyed.
        unRegisterBoradcast();
    }

    private void initViews() {
        backNavBar.setTitle("聊天设置");
        tableViewTop = (UITableView) findViewById(R.id.table_top);
        tableViewMid = (UITableView) findViewById(R.id.table_mid);
        tableViewBottom = (UITableView)findViewById(R.id.table_bottom);
        // The header row is inflated from its own layout with no parent and wrapped in a ViewItem,
        // so that UITableView can host it as a custom row.
        LinearLayout view = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_friend_data, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.friend_header_img);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        tableViewTop.setClickListener(listenerTop);
        ViewItem viewItem = new ViewItem(view);
        tableViewTop.addViewItem(viewItem);
        tableViewTop.commit();
    }

    private void initDatas() {

        // The shared image loader puts the friend's avatar into circleImageView.
        SingletonFactory.getInstance().getImageLoader().get(friendInfo.getAvatarUrl(), circleImageView);

        tvName.setText(friendInfo.getNick());

        // 清空聊天记录
        tvCleanHistory = new UserInfoItem(getActivity());
        tvCleanHistory.setTitle(R.string.Empty_the_chat_record);
        tvCleanHistory.setIvRightShow(false);
        tableViewMid.setClickListener(listenerMid);
        // The clear-history row is added before the block row, which gives it index 0 and the
        // block row index 1; listenerMid's switch depends on this order.
        tableViewMid.addViewItem(new ViewItem(tvCleanHistory));

        // 屏蔽消息
        BasicItem i01 = new BasicItem("屏蔽消息");
        // The size check only skips the lookup on an empty list. A match shows the open icon and
        // sets isBlack true, and anything else shows the close icon.
        if (blacklist.size() > 0 && blacklist.contains(friendInfo.getUsername())) {
            isBlack = true;
            i01.setmDrawRightable(R.drawable.open_icon);
        }else{
            isBlack = false;
            i01.setmDrawRightable(R.drawable.close_icon);
        }
        tableViewMid.addBasicItem(i01);

        // 举报
        tableViewBottom.setClickListener(listenerBottom);
        BasicItem i10 = new BasicItem("举报");
        tableViewBottom.addBasicItem(i10);

        // The middle and bottom tables are committed only after all their rows are added.
        tableViewMid.commit();
        tableViewBottom.commit();
    }

    private UITableView.ClickListener listenerTop = new UITableView.ClickListener() {

        @Override
        public void onClick(int index, ImageView iv) {

            // Passes the whole friend as JSON plus the username, and starts the detail screen with
            // request code 100 so that its result reaches onActivityResult.
            if (friendInfo != null) {
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("user_info", gson.toJson(friendInfo));
                bundle.putString("user_id", friendInfo.getUsername());
                UIHelper.startActivityForResult(getActivity(), UserInfoDetailActivity.class, bundle, 100);
            }
        }
    };

    private UITableView.ClickListener listenerMid = new UITableView.ClickListener() {

        @Override
        public void onClick(int index, ImageView iv) {

            // Indexes follow the order in which initDatas added the rows: 0 is clear history and 1
            // is the block toggle.
            switch (index) {
                case 0:
                    if (friendInfo != null) {
                        // Clears the local conversation for this username, and the toast is shown
                        // without checking any result.
                        EMChatManager.getInstance().clearConversation(friendInfo.getUsername());
                        AppContext.showToast("清理成功！");
                    }
                    break;
                case 1:
                    if (friendInfo != null) {
                        blackAddDelete(iv);
                    }
                    break;
            }
        }
    };

    private UITableView.ClickListener listenerBottom = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {

            // The report page receives the friend's username as its "table_id".
            SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO ,getBundleJubao(friendInfo.getUsername()));

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result carrying data passes its
        // "delete_friend" flag (false if absent) to this screen's caller with result code 100, and
        // then this screen closes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("delete_friend", data.getBooleanExtra("delete_friend",false));
            setResult(100, result);
            finish();
        }
    }



    private void blackAddDelete(final ImageView v) {
        // isBlack picks the direction: true removes the friend from the blacklist and false adds
        // them. The loading dialog is shown on the UI thread before the blocking SDK call starts
        // on a new thread.
        if (isBlack) {
            showLoadDialog(R.string.be_removing);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // On success the UI thread shows the close icon, hides the dialog and
                        // clears isBlack. On EaseMobException only the dialog is hidden and a
                        // toast shown, and isBlack stays unchanged, so the next tap tries the
                        // removal again.
                        EMContactManager.getInstance().deleteUserFromBlackList(friendInfo.getUsername());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                v.setImageResource(R.drawable.close_icon);
                                hideLoadDialog();
                                isBlack = false;
                            }
                        });
                    } catch (final EaseMobException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.Removed_from_the_failure);
                            }
                        });
                    }
                }
            }).start();

        } else {
            showLoadDialog("正在屏蔽消息中...");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Mirrors the removal branch: success shows the open icon and sets
                        // isBlack, and failure leaves the state as it was with a toast.
                        EMContactManager.getInstance().addUserToBlackList(friendInfo.getUsername(), false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                v.setImageResource(R.drawable.open_icon);
                                hideLoadDialog();
                                isBlack = true;
                            }
                        });
                    } catch (final EaseMobException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoadDialog();
                                AppContext.showToast(R.string.Move_into_blacklist_failure);
                            }
                        });
                    }
                }
            }).start();

        }

    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tangqu.em.cmd");

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this custom action is handled; intentFilter already limits delivery to it.
                if (intent.getAction().equals("com.tangqu.em.cmd")) {
                    int hxType = intent.getIntExtra("em_cmd_type", 0);
                    String cmdFrom = intent.getStringExtra("em_cmd_from");

                    // Only command types 3 and 5 close the screen, and only when "em_cmd_from"
                    // equals this friend's username. A missing type reads as 0 and is ignored.
                    if (hxType == 3 || hxType == 5) {
                        // 收到当前好友发来的该类命令时关闭聊天设置页面
                        if (friendInfo != null && friendInfo.getUsername().equals(cmdFrom)) {
                            finish();
                        }
                    }
                }
            }
        };
        // Goes through the app's local broadcast manager, so only broadcasts sent inside the app
        // reach this receiver.
        CWApplication.getLocalBroadManager().registerReceiver(mBroadcastReceiver, intentFilter);

    }

    private void unRegisterBoradcast() {
        CWApplication.getLocalBroadManager().unregisterReceiver(mBroadcastReceiver);
    }
}
