/*
 * Shows the contact list with a search box, pull-to-refresh and header shortcuts to friend
 * requests, invites and groups. refresh reads contacts from the local FriendDao store, filters
 * them by the pinyin initials of the typed query and shows them through an adapter over
 * filtedFriendList. refresh runs on resume, on each text change, in the sync listener callbacks
 * and on some local broadcasts. Pull-to-refresh fetches the list from the server; InsertFriendTask
 * then replaces the database rows and the in-memory contact map off the UI thread and calls
 * refresh. Sync listeners and the broadcast receiver are attached in onCreateNew and detached in
 * onDestroy.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.ScanActivity;
import com.pelsalio.tq.doctor.util.PinyinUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.adapter.FriendsAdapter;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.widget.EMPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页。
 */
public class ContactListActivity extends CWActivity  {

    private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Static handle to the most recently created instance; it is assigned in onCreateNew and never
	 * cleared in this class.
	 */
	public static ContactListActivity instance;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mContactList;
    private EditText etQuery;//查找输入


    /**
     * Replaced with a new list from FriendDao each time getContactList runs.
     */
    private List<FriendInfo> allFriendList; // 全部的好友
    /**
     * The list handed to the adapter; doFilter clears and refills it in place rather than
     * replacing it.
     */
    private List<FriendInfo> filtedFriendList; //过滤后的好友列表
    private FriendsAdapter adapter; //好友列表adapter

    private TextView mRequestNum;
    /**
     * Starts as "" in initDatas, and the text watcher overwrites it on every change.
     */
    private String mFilterStr;//查找条件

    /*** 监听类 */
    private HXContactSyncListener contactSyncListener;
    private HXBlackListSyncListener blackListSyncListener;

    private EMPopupWindow mPopView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_chat_contact_list;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        instance  = this;
        // initViews must run first because initDatas sets the adapter on mContactList, which
        // initViews looks up.
        initViews();
        initDatas();
        initHeadView();
        initBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新数据
        refresh();
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed from HXSDKHelper so that it stops calling refresh on this
        // destroyed activity.
        if(contactSyncListener != null){
            HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
            contactSyncListener = null;
        }

        if (blackListSyncListener != null) {
            HXSDKHelper.getInstance().removeSyncBlackListListener(blackListSyncListener);
        }
        unRegisterBoradcast();
        super.onDestroy();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 设置刷新样式
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.contact_swipe_layout);
        // Colours cycled by the spinner while a server refresh is running.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 好友列表
        mContactList = (ListView) findViewById(R.id.list_contact);
        mPopView = new EMPopupWindow(getActivity());
        mPopView.setOnPopupWindowClickListener(mPopViewListener);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Starts a server fetch. The spinner stops in the callback's error or
                        // no-network branch, or after InsertFriendTask finishes.
                        getFriendsFromServer(0);
                    }
                });

        mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is the top visible item, so
                // scrolling up from the middle of the list scrolls instead of triggering a
                // refresh.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout
                            .setEnabled(false);
                }
            }
        });
        etQuery = (EditText)findViewById(R.id.query);

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke reloads contacts from the database and filters again with the new
                // text.
                mFilterStr = s.toString();
				refresh();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initHeadView() {
        mRequestNum = (TextView)findViewById(R.id.tv_request_num);
        // 好友邀请
        findViewById(R.id.lin_friend_request).setOnClickListener(mHeadlistener);
        findViewById(R.id.lin_friend_invite).setOnClickListener(mHeadlistener);
        //群聊
        findViewById(R.id.lin_friend_group).setOnClickListener(mHeadlistener);

    }


    private View.OnClickListener mHeadlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lin_friend_request:
                    startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
                    break;
                case R.id.lin_friend_invite:
                    startActivity(new Intent(getActivity(), PhoneListActivity.class));
                    break;
                case R.id.lin_friend_group:
                    //群聊
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 初始化数据
     */
	private void initDatas() {
        mFilterStr = "";
		filtedFriendList = new ArrayList<FriendInfo>();
        allFriendList = new ArrayList<FriendInfo>();
        // The adapter wraps filtedFriendList, the same list object that doFilter refills.
        adapter = new FriendsAdapter(this,filtedFriendList,false);
        mContactList.setAdapter(adapter);

        contactSyncListener = new HXContactSyncListener();
        HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);

        blackListSyncListener = new HXBlackListSyncListener();
        HXSDKHelper.getInstance().addSyncBlackListListener(blackListSyncListener);
    }

    /**
     * 刷新新好友请求个数
     */
    private void refreshUnreadNum() {
        // A positive count shows the number on the badge. Zero or less makes it INVISIBLE, which
        // still keeps its layout space.
        int num = UserLogic.getUnreadMsgNum();
        if (num > 0) {
            mRequestNum.setText(num + "");
            mRequestNum.setVisibility(View.VISIBLE);
        } else {
            mRequestNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
	 * 刷新好友列表
	 */
	public void refresh() {
        // Order matters: the list is reloaded and filtered before it is passed to the adapter and
        // the list view is told to redraw.
        refreshUnreadNum();
        getContactList();
        adapter.setList(filtedFriendList);
        adapter.notifyDataSetChanged();
	}

    /**
     * 获取联系人列表，并按查找条件过滤
     */
    private void getContactList() {
        // The previous list is cleared and then replaced by a fresh one from FriendDao; doFilter
        // rebuilds the visible list from it.
        allFriendList.clear();
        allFriendList = FriendDao.getInstance().getAllFriend();
        doFilter(mFilterStr);
    }

    /**
     * 模糊查询
     */
    @SuppressLint("DefaultLocale")
	private void doFilter(String filterStr) {
        if(filtedFriendList == null){
            filtedFriendList = new ArrayList<FriendInfo>();
        }
        filtedFriendList.clear();

        if(!TextUtils.isEmpty(filterStr)){
            // The query and each nick are both reduced to lowercased first-letter pinyin and
            // compared by substring. For example, a query that converts to "zs" matches a nick
            // that converts to "wzsf".
            String pinyinFirstSpell = PinyinUtils.converterToFirstSpell(filterStr).toLowerCase();
            // Guards against a null list from FriendDao before iterating.
            if(allFriendList == null) allFriendList =  new ArrayList<FriendInfo>();
            for(FriendInfo info : allFriendList){
                String nickFirstSpell = PinyinUtils.converterToFirstSpell(info.getNick()).toLowerCase();
                if(nickFirstSpell.contains(pinyinFirstSpell)) filtedFriendList.add(info);
            }
            // Returns here so that the full list below does not overwrite the filtered matches.
            return;

        }

        // An empty or null query shows every contact.
        filtedFriendList.clear();
        filtedFriendList.addAll(allFriendList);
	}

    public void toggleMore(View v){
        // Opens the popup under the tapped view, shifted up by 10 pixels.
        mPopView.showAsDropDown(v, 0, -10);
    }

    private EMPopupWindow.OnPopupWindowClickListener mPopViewListener = new EMPopupWindow.OnPopupWindowClickListener() {
        @Override
        public void onPopupWindowItemClick(int position) {
            // Positions 0, 1 and 2 map to creating a group, searching for a friend and scanning a
            // code.
            switch (position){
                case 0:
                    // 建群
                    UIHelper.toNewGroup(getActivity());

                    break;
                case 1:
                    // 添加好友
                    startActivity(new Intent(getActivity(), FriendSearchActivity.class));
                    break;
                case 2:
                    // 扫一扫添加好友
                    startActivityForResult(new Intent(getActivity(), ScanActivity.class), 12345);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注册广播
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tangqu.em.cmd");

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.tangqu.em.cmd")) {

                    // A missing type reads as 0, which matches no branch and is ignored.
                    int hxType = intent.getIntExtra("em_cmd_type", 0);

                    // Type 1 only updates the request badge; types 2 to 5 reload the whole list.
                    if(hxType == 1){

                        refreshUnreadNum();
                    }else if(hxType == 2
                            || hxType == 3
                            || hxType == 4
                            || hxType == 5){

                        refresh();
                    }
                }
            }
        };
        CWApplication.getLocalBroadManager().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 注销所有注册的广播
     */
    private void unRegisterBoradcast() {
        CWApplication.getLocalBroadManager().unregisterReceiver(mBroadcastReceiver);
    }




    /**
     * 从网络获取好友列表
     */
    public void getFriendsFromServer(final long flushTime) {
        CallBack callback = new CallBack() {
            @Override
            protected void onSuccess(String response) {
                // Parses the response as a list of FriendInfo and passes it to a background task,
                // so the database writes run off the UI thread.
                List<FriendInfo> friendInfos = JSONUtils.fromJson(response, new TypeToken<List<FriendInfo>>() {
                });
                new InsertFriendTask().execute(friendInfos);
            }

            @Override
            protected void onError(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void noNet() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        NetworkApi.newInstance().friendList(callback, getActivity());
    }

    /**
     * 往数据库插入好友数据类
     */
    private class InsertFriendTask extends AsyncTask<List<FriendInfo>, Void, List<FriendInfo>> {

        @Override
        protected List<FriendInfo> doInBackground(List<FriendInfo>... params) {

            Map<String, FriendInfo> userlist = new HashMap<String, FriendInfo>();

            // Every stored friend is deleted before inserting, so the table ends up holding
            // exactly the server's list. With duplicate usernames, both are inserted but the later
            // one wins in the map.
            FriendDao.getInstance().deleteFriendAll();

            for (FriendInfo user : params[0]) {
                FriendDao.getInstance().addFriend(user);
                userlist.put(user.getUsername(), user);
            }
            // 存入内存
            AppContext.getInstance().setContactList(userlist);
            return FriendDao.getInstance().getAllFriend();

        }

        @Override
        protected void onPostExecute(List<FriendInfo> result) {
            super.onPostExecute(result);
            Log.e("TAG","更新好友列表成功");
            // Runs on the UI thread, so the list and the spinner can be updated here.
            refresh();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan is handled only when it returns OK; its "data" string is passed as "markNumber"
        // to FriendSearchActivity. Other results go to the superclass.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("data");
            displayScannedResult(result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void displayScannedResult(String mNumber) {
        Intent intent = new Intent();
        intent.setClass(getActivity(),FriendSearchActivity.class);
        intent.putExtra("markNumber", mNumber);
        startActivity(intent);
    }

    /**
     * 黑名单监听listener
     *
     */
    class HXBlackListSyncListener implements HXSDKHelper.HXSyncListener {

        @Override
        public void onSyncSucess(boolean success) {
            // refresh is posted to the UI thread because it updates views. The list reloads
            // whatever the success flag says.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    refresh();
                }
            });
        }
    }

	/**
	 * 联系人同步listener
	 * 
	 */
	class HXContactSyncListener implements HXSDKHelper.HXSyncListener {
		@Override
		public void onSyncSucess(final boolean success) {
			// Runs on the UI thread: success reloads the list, and failure shows a toast instead.
			runOnUiThread(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (success) {
								refresh();
							} else {
								AppContext.showToast(R.string.get_failed_please_check);
							}

						}
					});

				}
			});
		}
	}

    /**
     * 返回
     */
    public void back(View view) {
        // Takes a View so that it can serve as a click handler, and just closes the screen.
        finish();
    }
}
