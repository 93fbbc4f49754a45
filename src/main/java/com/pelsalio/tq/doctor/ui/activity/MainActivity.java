/*
 * Main tabbed screen: it hosts four fragments in one container and switches among them from the
 * bottom buttons, tracking the visible one in currentTabIndex. When the chat SDK is initialised,
 * it registers connection, group and event listeners. Their callbacks save synthesized messages or
 * invite records, sync groups, contacts and the blacklist, and refresh the unread indicator and
 * friend tab. Pass-through command broadcasts are stored in mCmdType/mCmdFrom, sometimes held
 * until a friend-list reload finishes, then re-broadcast to other screens. It also shows a timed
 * certification-result dialog, the login-conflict and account-removed dialogs, and exits on a
 * double back press.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.AppManager;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.VersionUpdateMgr;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.db.InviteMessgeDao;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.fragment.CaseFolderFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.CommunityMainFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.FriendFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.UserFrag;
import com.pelsalio.tq.doctor.ui.fragment.CertificationFinishDialog;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.TQHXSDKHelper;
import com.easemob.activity.ContactListActivity;
import com.easemob.activity.GroupsActivity;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.data.InviteMessage;
import com.easemob.util.CommonUtils;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.easemob.widget.DialogChoose;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 主界面
 */

public class MainActivity extends CWActivity implements EMEventListener, View.OnTouchListener {

	/**
	 * Pending pass-through command type; 0 means none. It is kept in a field so it survives the
	 * asynchronous friend-list reload, and processCMDType resets it to 0.
	 */
	private int mCmdType;
	/**
	 * Sender of the pending command, forwarded as "em_cmd_from" and reset to an empty string after
	 * forwarding.
	 */
	private String mCmdFrom;
	/**
	 * Indicator made visible by updateUnreadLabel when either unread count is positive.
	 */
	private ImageView mBvNotice;
	/**
	 * Button positions match the fragments array: 0 community, 1 friend, 2 user, 3 case folder.
	 */
	private Button[] mTabs;
	private Fragment[] fragments;
	/**
	 * Target tab chosen in onTabClicked; currentTabIndex is the tab currently shown and starts at
	 * 0 to match the initial selection.
	 */
	private int index;
	private int currentTabIndex;

	private CommunityMainFrag fragCommunity;
	private FriendFrag fragFriend;
	private UserFrag fragUser;
	private CaseFolderFrag fragCase;

	/**
	 * Kept so onDestroy can remove it; stays null when the chat SDK was not initialised in
	 * onCreate.
	 */
	private TQConnectionListener connectionListener = null;
	private TQGroupChangeListener groupChangeListener = null;
	/**
	 * Set once the conflict dialog has been shown. It is saved in onSaveInstanceState so a
	 * recreated activity logs out, and it stops onResume from touching unread counts.
	 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	/**
	 * Guards against showing the same dialog twice when both onCreate and onNewIntent see the
	 * extra.
	 */
	protected boolean isConflictDialogShow;
	protected boolean isAccountRemovedDialogShow;

	// 上次按返回键的时间, 用于两次返回退出
	private long exitTime = 0L;

	// 静态引用, 供静态同步回调使用
	public static MainActivity _activity;

	/**
	 * Lets other code check whether the account-removed dialog has been shown.
	 */
	public boolean getCurrentAccountRemoved() {
		return this.isCurrentAccountRemoved;
	}

	/**
	 * 接受环信透传消息
	 */
	private BroadcastReceiver emCMDReceiver = new BroadcastReceiver() {
		// Type 1 is forwarded at once. Any other nonzero type first reloads the friend list, and
		// InsertFriendTask.onPostExecute then forwards the stored type. For example, cmd_type 3
		// goes to getFriendsFromServer, then InsertFriendTask, then processCMDType(3). Type 0 is
		// ignored. A second broadcast arriving before the reload ends replaces the stored type and
		// sender.
		@Override
		public void onReceive(Context context, Intent intent) {
			mCmdType = intent.getIntExtra("cmd_type", 0);
			mCmdFrom = intent.getStringExtra("cmd_from");

			Log.e("tag", "环信 主界面收到 透传消息...cmd_type: " + mCmdType);

			if (mCmdType != 0) {
				if (mCmdType == 1) {
					processCMDType(mCmdType);
				} else {
					getFriendsFromServer(0);
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		// Layout inflated for this activity.
		return R.layout.activity_main_v2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the branches below, so the restore-and-logout paths also have the
		// receiver that onDestroy unregisters.
		initBroadcast();

		mCmdType = 0;

		// Set before any listener is registered so the static fetch callbacks can reach this
		// instance.
		_activity = (MainActivity) getActivity();

		// Restored after account removal: logs out and goes to login without building the tabs.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			// 账号已被移除, 清除个人数据并退出登录
			AppContext.getInstance().logout(null);
			UIHelper.Logout(getActivity());

		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			// 被挤下线后恢复时, 回到登录界面
			UIHelper.Logout(getActivity());
		} else {
			// 账号被移除或在其他设备登录时弹出提示
			if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
				// Extras placed on the launching intent decide which dialog appears; the flags
				// keep each dialog to one showing.
				showConflictDialog();
			} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
				showAccountRemovedDialog();
			}

			fragCommunity = new CommunityMainFrag();
			fragFriend = new FriendFrag();
			fragUser = new UserFrag();
			fragCase = new CaseFolderFrag();

			// Array order must match the tab indexes used in onTabClicked and the mTabs array.
			fragments = new Fragment[] { fragCommunity, fragFriend, fragUser, fragCase };

			// 添加显示第一个fragment; fragments restored with the activity are replaced at once by the
			// new ones, which the tabs switch
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragCommunity)
					.add(R.id.fragment_container, fragFriend).hide(fragFriend).show(fragCommunity).commitNow();

			// Without an initialised chat SDK, neither the command receiver nor the listeners
			// exist, and onDestroy's null checks skip their removal.
			if (AppContext.getInstance().isHXinit()) {
				// 注册透传消息广播接收器
				initBroadcastReceiver();

				// 注册环信监听器
				initEMListeners();
			}

			// 检测版本更新
			VersionUpdateMgr.getInstance().doCheck(this, true);

		}

	}

	@Override
	protected void onResume() {
		// Unread refresh and activityResumed are skipped after a conflict or removal. Pushing onto
		// the foreground list and registering for events still happen, paired with the reverse
		// steps in onStop.
		super.onResume();
		if (AppContext.getInstance().isHXinit()) {
			if (!isConflict && !isCurrentAccountRemoved) {
				updateUnreadLabel();
				EMChatManager.getInstance().activityResumed();
			}

			TQHXSDKHelper sdkHelper = (TQHXSDKHelper) TQHXSDKHelper.getInstance();

			// 把此activity 加入foreground activity 列表
			sdkHelper.pushActivity(this);

			// 注册环信事件监听
			EMChatManager.getInstance().registerEventListener(this,
					new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventOfflineMessage,
							EMNotifierEvent.Event.EventConversationListChanged,
							EMNotifierEvent.Event.EventNewCMDMessage });

		}
	}

	@Override
	protected void onStop() {

		// Mirrors onResume so no events reach this activity while it is stopped.
		if (AppContext.getInstance().isHXinit()) {
			EMChatManager.getInstance().unregisterEventListener(this);
			TQHXSDKHelper sdkHelper = (TQHXSDKHelper) TQHXSDKHelper.getInstance();
			sdkHelper.popActivity(this);
		}
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Applies the same dialog checks as onCreate when the activity is reused for a new intent.
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}

		// The null check inside initBroadcast prevents a second registration of the certification
		// receiver.
		initBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so destroying an older instance does not drop a
		// newer instance's reference.
		if (_activity == this)
			_activity = null;
		unRegisterBoradcast();

		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		if (groupChangeListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
		}

		if (emCMDReceiver != null) {
			LocalBroadcastManager.getInstance(CWApplication.context()).unregisterReceiver(emCMDReceiver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to decide whether to log out on recreation.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// Builds the tab buttons once the content view exists.
		initView();
	}

	private void initView() {
		mBvNotice = (ImageView) findViewById(R.id.tab_mes);

		mTabs = new Button[4];

		mTabs[0] = (Button) findViewById(R.id.btn_main);
		mTabs[1] = (Button) findViewById(R.id.btn_friend);
		mTabs[2] = (Button) findViewById(R.id.btn_my);
		mTabs[3] = (Button) findViewById(R.id.btn_dossier);

		// Tab 0 starts selected, matching currentTabIndex's default of 0.
		mTabs[0].setSelected(true);
		// 首页tab按下时通知重选
		mTabs[0].setOnTouchListener(this);
	}

	/**
	 * Maps the pressed button to an index. If it differs from the current tab, one transaction
	 * hides the old fragment, adds the new one if needed and shows it. Example: on tab 0, pressing
	 * btn_my sets index 2, refreshes the user message count, hides fragCommunity, adds and shows
	 * fragUser, and sets currentTabIndex to 2. Pressing the current tab changes only selection
	 * states. An unknown id leaves index at its previous value.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_main:
			index = 0;
			break;
		case R.id.btn_friend:
			index = 1;
			break;

		case R.id.btn_my:
			index = 2;

			// The message count is refreshed only when switching to the user tab, not on repeat
			// presses.
			if (currentTabIndex != index && fragUser != null) {
				fragUser.getCountMessage();
			}

			break;
		case R.id.btn_dossier:
			index = 3;
			break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// onCreate adds only the first two fragments, so the others are added on their first
			// visit.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	// 透传消息处理 包括新的消息或者是好友的变动
	private void initBroadcastReceiver() {
		Log.e("TAG", "注册接收hx helper 事件................................");
		// Action that the chat helper's pass-through broadcast is expected to carry.
		IntentFilter cmdIntentFilter = new IntentFilter();
		cmdIntentFilter.addAction("HX_CMD_MAIN_RECEIVER");

		// Registered on the application-level local manager and removed in onDestroy.
		LocalBroadcastManager.getInstance(CWApplication.context()).registerReceiver(emCMDReceiver,
				cmdIntentFilter);
	}

	// 注册环信连接与群组监听器
	private void initEMListeners() {

		// Both listeners are stored in fields so onDestroy can detach them.
		connectionListener = new TQConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		groupChangeListener = new TQGroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

	}

	private void notifyNewIviteMessage(InviteMessage msg) {
		// Saves the record and bumps the stored unread count, then plays the alert and refreshes
		// the indicator so the new count shows at once.
		saveInviteMsg(msg);
		// 提示新消息
		HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
		updateUnreadLabel();
	}

	/**
	 * 保存提示消息
	 *
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		InviteMessgeDao.getInstance().saveMessage(msg);
		// 未读数加1
		int num = UserLogic.getUnreadMsgNum();
		// Persistent count that updateUnreadLabel and the friend tab read, for example 2 becomes
		// 3.
		UserLogic.saveUnreadMsgNum(num + 1);
	}

	/**
	 * 连接监听listener
	 *
	 */
	public class TQConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			// When groups and contacts are both synced, event delivery is notified on a new
			// thread. Otherwise each unsynced list is fetched, and the blacklist is checked only
			// in that branch. Either way the connection warning is then hidden.
			boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
			boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();
			if (groupSynced && contactSynced) {
				new Thread() {
					@Override
					public void run() {
						HXSDKHelper.getInstance().notifyForRecevingEvents();
					}
				}.start();
			} else {
				if (!groupSynced) {
					asyncFetchGroupsFromServer();
				}

				if (!contactSynced) {
					asyncFetchContactsFromServer();
				}

				if (!HXSDKHelper.getInstance().isBlackListSyncedWithServer()) {
					asyncFetchBlackListFromServer();
				}
			}
			// refreshHistoryStatus reaches the friend fragment's views, so it runs on the UI
			// thread.
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshHistoryStatus(false, "");
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			// Both strings are resolved before posting so the runnable only chooses between them.
			final String st1 = getResources().getString(R.string.can_not_connect_chat_server_connection);
			final String st2 = getResources().getString(R.string.the_current_network);
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Code -1023 leads to the account-removed dialog and -1014 to the conflict
					// dialog. Any other code shows a warning whose text depends on whether a
					// network is available.
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					} else {
						if (NetUtils.hasNetwork(MainActivity.this.getActivity()))
							refreshHistoryStatus(true, st1);
						else
							refreshHistoryStatus(true, st2);
					}
				}
			});
		}
	}

	/**
	 * 群组变化监听
	 *
	 */
	public class TQGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(final String groupId, final String groupName, final String inviter,
				String reason) {
			// Ignores the invitation unless the group already appears in the local group list.
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// One-element list: only the inviter's profile is requested.
			List<String> userids = new ArrayList<String>();
			userids.add(inviter);
			CallBack callback = new CallBack() {
				@Override
				protected void onSuccess(String result) {

					List<FriendInfo> friendInfos = JSONUtils.<List<FriendInfo>>fromJson(result,
							new TypeToken<List<FriendInfo>>() {
							});
					// The loop keeps the last returned entry; with an empty result the
					// default-constructed FriendInfo supplies the nickname.
					FriendInfo friendInfo = new FriendInfo();
					for (FriendInfo _friendInfo : friendInfos) {
						friendInfo = _friendInfo;
					}

					String st3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);

					// Synthesizes an incoming group text message with a random id so the
					// invitation appears in that group's conversation.
					EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
					msg.setChatType(EMMessage.ChatType.GroupChat);
					msg.setFrom(inviter);
					msg.setTo(groupId);
					msg.setMsgId(UUID.randomUUID().toString());
					msg.addBody(new TextMessageBody(friendInfo.getNick() + " " + st3));
					// 保存群聊邀请消息
					EMChatManager.getInstance().saveMessage(msg);
					// 提醒新消息
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
					// 刷新ui
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshUI();
							// If the groups screen is on top, re-running its onResume makes it
							// reload its list.
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(GroupsActivity.class.getName())) {
								GroupsActivity.instance.onResume();
							}
						}
					});
				}

				@Override
				protected void onError(VolleyError error) {
					// 网络错误或者服务器错误时, 用邀请者的环信id显示

					String st3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);

					// Same message as the success path, but the inviter's chat id replaces the
					// unavailable nickname.
					EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
					msg.setChatType(EMMessage.ChatType.GroupChat);
					msg.setFrom(inviter);
					msg.setTo(groupId);
					msg.setMsgId(UUID.randomUUID().toString());
					msg.addBody(new TextMessageBody(inviter + " " + st3));
					// 保存群聊邀请消息
					EMChatManager.getInstance().saveMessage(msg);
					// 提醒新消息
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
					// 刷新ui
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshUI();
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(GroupsActivity.class.getName())) {
								GroupsActivity.instance.onResume();
							}
						}
					});
				}

			};
			NetworkApi.newInstance().listInfoGet(userids, callback, MainActivity.this.getActivity());
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Unlike the other group callbacks, exceptions from the refresh are caught and
					// logged here.
					try {
						refreshUI();
						if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
								.equals(GroupsActivity.class.getName())) {
							GroupsActivity.instance.onResume();
						}
					} catch (Exception e) {
						EMLog.e("HX", "refresh exception " + e.getMessage());
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 群被解散
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshUI();
					if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
							.equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			});
		}

		@Override
		public void onApplicationReceived(final String groupId, final String groupName, final String applyer,
				final String reason) {
			// Asks the server for the applicant's profile so the stored request can carry a
			// nickname and avatar.
			List<String> userids = new ArrayList<String>();
			userids.add(applyer);
			CallBack callback = new CallBack() {
				@Override
				protected void onSuccess(String result) {

					List<FriendInfo> friendInfos = JSONUtils.<List<FriendInfo>>fromJson(result,
							new TypeToken<List<FriendInfo>>() {
							});
					FriendInfo friendInfo = new FriendInfo();
					for (FriendInfo _friendInfo : friendInfos) {
						friendInfo = _friendInfo;
					}

					// 收到申请加群邀请
					InviteMessage msg = new InviteMessage();
					msg.setFrom(applyer);
					msg.setNick(friendInfo.getNick());
					msg.setHead(friendInfo.getAvatarUrl());
					msg.setTime(System.currentTimeMillis());
					msg.setGroupId(groupId);
					msg.setGroupName(groupName);
					msg.setReason(reason);
					msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
					notifyNewIviteMessage(msg);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(ContactListActivity.class.getName())) {
								// Refreshes the contact list screen if it is the top activity so
								// the new request appears.
								ContactListActivity.instance.onResume();
							}
						}
					});
				}

				@Override
				protected void onError(VolleyError error) {
					// 收到申请加群邀请
					InviteMessage msg = new InviteMessage();
					msg.setFrom(applyer);
					msg.setTime(System.currentTimeMillis());
					msg.setGroupId(groupId);
					msg.setGroupName(groupName);
					msg.setReason(reason);
					msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
					notifyNewIviteMessage(msg);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(ContactListActivity.class.getName())) {
								ContactListActivity.instance.onResume();
							}
						}
					});
				}

			};
			NetworkApi.newInstance().listInfoGet(userids, callback, MainActivity.this.getActivity());
		}

		@Override
		public void onApplicationAccept(final String groupId, final String groupName, final String accepter) {

			// 通过网络获取同意者的资料
			List<String> userids = new ArrayList<String>();
			// Same pattern as invitations, but with no check that the group is already known
			// locally.
			userids.add(accepter);
			CallBack callback = new CallBack() {
				@Override
				protected void onSuccess(String result) {

					List<FriendInfo> friendInfos = JSONUtils.<List<FriendInfo>>fromJson(result,
							new TypeToken<List<FriendInfo>>() {
							});
					FriendInfo friendInfo = new FriendInfo();
					for (FriendInfo _friendInfo : friendInfos) {
						friendInfo = _friendInfo;
					}

					String st4 = getResources().getString(R.string.Agreed_to_your_group_chat_application);

					EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
					msg.setChatType(EMMessage.ChatType.GroupChat);
					msg.setFrom(accepter);
					msg.setTo(groupId);
					msg.setMsgId(UUID.randomUUID().toString());
					msg.addBody(new TextMessageBody(friendInfo.getNick() + " " + st4));

					// 保存同意消息
					EMChatManager.getInstance().saveMessage(msg);
					// 提醒新消息
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

					// 刷新ui
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshUI();
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(GroupsActivity.class.getName())) {
								GroupsActivity.instance.onResume();
							}
						}
					});

				}

				@Override
				protected void onError(VolleyError error) {

					String st4 = getResources().getString(R.string.Agreed_to_your_group_chat_application);

					EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
					msg.setChatType(EMMessage.ChatType.GroupChat);
					msg.setFrom(accepter);
					msg.setTo(groupId);
					msg.setMsgId(UUID.randomUUID().toString());
					// Falls back to the accepter's chat id when the profile lookup fails.
					msg.addBody(new TextMessageBody(accepter + " " + st4));

					// 保存同意消息
					EMChatManager.getInstance().saveMessage(msg);
					// 提醒新消息
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

					// 刷新ui
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshUI();
							if (CommonUtils.getTopActivity(MainActivity.this.getActivity())
									.equals(GroupsActivity.class.getName())) {
								GroupsActivity.instance.onResume();
							}
						}
					});
				}

			};
			NetworkApi.newInstance().listInfoGet(userids, callback, MainActivity.this.getActivity());

		}

		/**
		 * Declined applications produce no message or alert.
		 */
		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
			// 加群申请被拒绝，暂不提示
		}

	}

	/**
	 * 刷新ui
	 */
	private void refreshUI() {
		// Posts to the UI thread so callbacks from any thread can use it. The friend fragment is
		// refreshed only while its tab is showing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUnreadLabel();
				if (currentTabIndex == 1) {
					// 当前页面如果为好友页，刷新页面
					if (fragFriend != null) {
						fragFriend.refreshUI();
					}
				}
			}
		});
	}

	/**
	 * 更新聊天服务器连接状态提示
	 */
	private void refreshHistoryStatus(boolean isShow, String info) {
		// Forwards connection status to the friend fragment; does nothing before the fragments
		// exist.
		if (fragFriend != null) {
			fragFriend.refreshHistoryStatus(isShow, info);
		}
	}

	/**
	 * 刷新未读消息数
	 */
	private void updateUnreadLabel() {
		// Shows the indicator if there is chat unread (excluding chat rooms) or stored invite
		// unread. Example: count 0 and num 2 makes it visible; both 0 hides it. Only the invite
		// count is passed to the friend tab.
		int count = getUnreadMsgCountTotal();
		int num = UserLogic.getUnreadMsgNum();
		if (count > 0 || num > 0) {
			mBvNotice.setVisibility(View.VISIBLE);
		} else {
			mBvNotice.setVisibility(View.GONE);
		}

		if (fragFriend != null) {
			fragFriend.updateUnreadLabel(num);
		}
	}

	/**
	 * 获取未读消息数, 不含聊天室
	 *
	 * @return
	 */
	private int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		// The SDK total includes chat-room messages, so their per-conversation counts are
		// subtracted. Example: a total of 7 with chat rooms holding 3 and 1 returns 3.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	static void asyncFetchGroupsFromServer() {
		// On success, group sync listeners are told, and event delivery is enabled if contacts are
		// already synced. On failure the listeners are told false.
		HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {

			@Override
			public void onSuccess() {
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);

				if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
					HXSDKHelper.getInstance().notifyForRecevingEvents();
				}

			}

			@Override
			public void onError(int code, String message) {
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

		});
	}

	static void asyncFetchContactsFromServer() {
		HXSDKHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack<List<String>>() {

			@Override
			public void onSuccess(List<String> usernames) {
				// This static callback reaches the activity through _activity, which onCreate sets
				// before any listener is registered and onDestroy clears.
				if (MainActivity._activity != null)
					MainActivity._activity.getFriendsFromServer(0);
			}

			@Override
			public void onError(int error, String errorMsg) {
				// Reports contact sync failure to the helper's listeners.
				HXSDKHelper.getInstance().notifyContactsSyncListener(false);
			}
		});

	}

	static void asyncFetchBlackListFromServer() {
		HXSDKHelper.getInstance().asyncFetchBlackListFromServer(new EMValueCallBack<List<String>>() {

			@Override
			public void onSuccess(List<String> value) {
				// Persists the fetched blacklist before reporting a successful sync.
				EMContactManager.getInstance().saveBlackList(value);
				HXSDKHelper.getInstance().notifyBlackListSyncListener(true);
			}

			@Override
			public void onError(int error, String errorMsg) {
				HXSDKHelper.getInstance().notifyBlackListSyncListener(false);
			}
		});

	}

	/**
	 * 从服务器获取好友列表
	 */
	public void getFriendsFromServer(long flushTime) {

		// Parses the server list here and hands the database rewrite to InsertFriendTask. Server
		// errors and lack of network still report contact sync as true, and no pending command is
		// forwarded on those paths.
		CallBack callback = new CallBack() {
			@Override
			protected void onSuccess(String result) {

				List<FriendInfo> friendInfos = JSONUtils.<List<FriendInfo>>fromJson(result,
						new TypeToken<List<FriendInfo>>() {
						});
				// 在后台更新好友列表
				new InsertFriendTask().execute(friendInfos);
			}

			@Override
			protected void onError(VolleyError error) {
				HXSDKHelper.getInstance().notifyContactsSyncListener(true);
			}

			@Override
			protected void noNet() {
				HXSDKHelper.getInstance().notifyContactsSyncListener(true);
			}
		};
		NetworkApi.newInstance().friendList(callback, this.getActivity());
	}

	/**
	 * Background rewrite of the local friend table and the in-memory contact map from a freshly
	 * fetched list; its completion forwards any pending pass-through command.
	 */
	private class InsertFriendTask extends AsyncTask<List<FriendInfo>, Void, List<FriendInfo>> {

		@Override
		protected List<FriendInfo> doInBackground(List<FriendInfo>... params) {

			// 以环信id为键缓存好友
			Map<String, FriendInfo> userlist = new HashMap<String, FriendInfo>();
			// The table is emptied first so friends missing from the new list are removed; the map
			// is rebuilt alongside it.
			FriendDao.getInstance().deleteFriendAll();
			for (FriendInfo friendInfo : params[0]) {
				FriendDao.getInstance().addFriend(friendInfo);
				// Keyed by chat username; a duplicate username keeps the later entry.
				userlist.put(friendInfo.getUsername(), friendInfo);
				Log.e("TAG", "获取好友昵称：" + friendInfo.getNick());
			}

			AppContext.getInstance().setContactList(userlist);

			// The result reflects what the database actually stored.
			return FriendDao.getInstance().getAllFriend();

		}

		@Override
		protected void onPostExecute(List<FriendInfo> result) {
			super.onPostExecute(result);

			// Runs on the UI thread once the database and contact map are updated, so listeners
			// see the new list.
			HXSDKHelper.getInstance().notifyContactsSyncListener(true);

			Log.e("TAG", "更新好友列表成功");

			// Forwards the stored command; when it is 0, as after a contact sync, a broadcast is
			// still sent but without an "em_cmd_type" extra.
			processCMDType(mCmdType);
		}

	}

	// 把透传消息类型转发给其它界面
	private void processCMDType(int cmdType) {
		// Refreshes the indicator, then copies types 1 to 5 into "em_cmd_type". Any other value
		// sends the intent without that extra.
		updateUnreadLabel();

		Intent cmdIntent = new Intent("com.tangqu.em.cmd");
		cmdIntent.putExtra("em_cmd_from", mCmdFrom);

		switch (cmdType) {
		case 0:
			break;
		case 1:
			cmdIntent.putExtra("em_cmd_type", 1);
			break;
		case 2:
			cmdIntent.putExtra("em_cmd_type", 2);
			break;
		case 3:
			cmdIntent.putExtra("em_cmd_type", 3);
			break;
		case 4:
			cmdIntent.putExtra("em_cmd_type", 4);
			break;
		case 5:
			cmdIntent.putExtra("em_cmd_type", 5);
			break;
		}

		// Sent on the application-level local manager so other screens registered for
		// "com.tangqu.em.cmd" receive it.
		LocalBroadcastManager.getInstance(CWApplication.context()).sendBroadcast(cmdIntent);

		// Cleared so later friend-list reloads do not resend the same command.
		mCmdType = 0;
		mCmdFrom = "";
	}

	/**
	 * 环信事件回调
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Receives the four event types registered in onResume. Command messages are only logged
		// here because they arrive through emCMDReceiver; the other events refresh the indicator
		// and friend tab.
		switch (event.getEvent()) {

		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();

			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			// 刷新bottom bar消息未读数
			refreshUI();
			break;
		case EventNewCMDMessage:
			Log.e("TAG", "主界面收到透传消息");
			break;
		case EventOfflineMessage:
			// refresh ui
			refreshUI();
			break;

		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			break;

		}
	}

	/**
	 * show the dialog when user log into another device
	 */
	protected void showConflictDialog() {
		// The flag is set first so repeated triggers skip the dialog. Logout happens before the
		// user chooses anything. The left button exits the app; the right one goes to login.
		// isConflict is set only if showing the dialog did not throw.
		isConflictDialogShow = true;

		AppContext.getInstance().logout(null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!getActivity().isFinishing()) {
			try {
				DialogChoose diaConflict = DialogChoose.getInstance(this);
				diaConflict.withTitle(st).withDetail(getString(R.string.connect_conflict))
						.withListener(new DialogChoose.OnSureListener() {
							@Override
							public void left() {
								AppContext.getInstance().AppExit();
								finish();
							}

							@Override
							public void Right() {
								UIHelper.Logout(getActivity());
							}
						}).show();

				isConflict = true;
			} catch (Exception e) {
				EMLog.e("HX", "---------color conflictBuilder error" + e.getMessage());
			}
		}

	}

	/**
	 * show dialog when sdk enter into the account has been removed status
	 */
	protected void showAccountRemovedDialog() {
		// Same flow as the conflict dialog; isCurrentAccountRemoved is set only after the dialog
		// shows, and any exception is ignored.
		isAccountRemovedDialogShow = true;
		AppContext.getInstance().logout(null);
		String st5 = getResources().getString(R.string.Remove_the_notification);

		if (!getActivity().isFinishing()) {
			try {
				DialogChoose diaConflict = DialogChoose.getInstance(this);
				diaConflict.withTitle(st5).withDetail(getString(R.string.em_user_remove))
						.withListener(new DialogChoose.OnSureListener() {
							@Override
							public void left() {
								AppContext.getInstance().AppExit();
								finish();
							}

							@Override
							public void Right() {
								UIHelper.Logout(getActivity());
							}
						}).show();

				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}
		}

	}

	// 两次返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. A press more than 2000 ms after the last one shows a toast and records
		// the time; a press within 2000 ms exits. Example: first press at 10000 records it, a
		// press at 11500 exits, and one at 12500 would toast again. Starting at 0 makes the first
		// press show the toast.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.showToast(this, "再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
				moveTaskToBack(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    // 停留在首页tab时再次按下, 通知首页重选并消费该事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // On a press of the first tab while it is already showing, the community fragment is told
        // to reselect and the down event is consumed, so the button's own click handling does not
        // run. On other tabs it returns false and the click switches tabs normally.
        boolean consume = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (currentTabIndex == 0 && fragCommunity != null) {
                fragCommunity.onTabReselect();
                consume = true;
            }
        }
        return consume;
    }

    /**
	 * 初始化认证结果广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Created together with mBroadcastReceiver in initBroadcast; both are null until then.
	 */
	private LocalBroadcastManager mBroadcastManager;

	private void initBroadcast() {
		// Builds and registers the certification receiver once; later calls from onNewIntent find
		// both fields set and do nothing.
		if (mBroadcastManager == null || mBroadcastReceiver == null) {
			mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_update_certification_state");
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Builds the title from the status and type extras. Example: status "2" and
					// type "4" give "恭喜您," + "您的护士认证" + "已通过" with the pass image. Any status
					// other than "1" or "2" returns without a dialog, and an unknown type leaves
					// the middle part empty.
					if (intent.getAction().equals("action_update_certification_state")) {
						Log.i("NickyTag", "MainActivity,onReceive");

						int[] imgIds = new int[] { R.drawable.pass, R.drawable.reject };
						String[] titleTipses = new String[] { "恭喜您,", "很遗憾!" };
						String[] titleStatuses = new String[] { "已通过", "未通过" };
						String[] titleContents = new String[] { "您的医生认证", "您的护士认证", "您的企业认证", "您的医院认证" };
						String title = "";
						// -1 is only a starting value; every path that reaches the dialog assigns
						// an image.
						int imgId = -1;

						// 1-未通过 2-通过
						String status = intent.getStringExtra("__status_");
						// 3-医生 4-护士 5-企业 6-医院
						String type = intent.getStringExtra("__type_");
						String content = "";
						if (type.equals("3")) {
							content = titleContents[0];
						} else if (type.equals("4")) {
							content = titleContents[1];
						} else if (type.equals("5")) {
							content = titleContents[2];
						} else if (type.equals("6")) {
							content = titleContents[3];
						}

						if (status.equals("1")) //未通过
						{
							title = titleTipses[1] + content + titleStatuses[1];
							imgId = imgIds[1];
						} else if (status.equals("2"))//通过
						{
							title = titleTipses[0] + content + titleStatuses[0];
							imgId = imgIds[0];
						} else {
							return;
						}


						try {
							final CertificationFinishDialog finishDlg = new CertificationFinishDialog
									(MainActivity.this.getActivity());
							// The Handler binds to the thread running onReceive and dismisses the
							// dialog after 3000 ms unless the activity is finishing. Exceptions
							// from showing it are printed and otherwise ignored.
							finishDlg.setTips(title).setImgId(imgId).show(getSupportFragmentManager(), "FinishDialog");
							Handler handler = new Handler();
							// 3秒后自动关闭
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (finishDlg != null && !MainActivity.this.isFinishing()) {
										finishDlg.dismiss();
									}
								}
							}, 3000);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			};
			mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}


	private void unRegisterBoradcast() {
		// Called from onDestroy to drop the certification receiver registered in initBroadcast.
		mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}


}
