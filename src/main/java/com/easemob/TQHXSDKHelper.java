/*
 * Extends the SDK helper with three pieces of app state: a friend map loaded on demand, a list of
 * screens in front, and a listener that turns command messages into saved requests and broadcasts.
 * onInit registers that listener before the superclass runs, so command messages are handled from
 * startup on. A type-1 command first asks the server for the sender's profile and only then saves
 * the request. Other types broadcast at once. logout drops the friend map, so the next
 * getContactList reads the local table again.
 */
package com.easemob;

import android.app.Activity;
import android.content.Context;

import com.android.volley.error.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.data.InviteMessage;
import com.google.gson.reflect.TypeToken;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.db.InviteMessgeDao;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本应用的环信帮助类: 在 HXSDKHelper 之上保存好友列表和前台界面, 并接收透传消息.
 * <p>
 * A command message's text is the em_cmd_type (1 new friend request, 2 request agreed, 3 friend
 * deleted) and its sender the other doctor. A request is kept as an invite message (shown by
 * NewFriendsMsgActivity) and counted unread; every type then goes to the main screen through
 * UIHelper.sendBroad2HXMain.
 */
public class TQHXSDKHelper extends HXSDKHelper {

	/** 内存中的好友, 以环信用户名为键; null 时从本地好友表读取 */
	private Map<String, FriendInfo> contactList;

	/** 前台界面, 最近的在前 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	/** 透传消息监听, 在整个应用期间注册 */
	private final EMEventListener cmdListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// The listener is registered only for new command messages, so the data is always an
			// EMMessage and its body text is taken as the type.
			EMMessage message = (EMMessage) event.getData();
			onCmdMessage(message.getFrom(), message.getBody().getMessage());
		}
	};

	@Override
	public synchronized boolean onInit(Context context) {
		// Registered once, before super.onInit, and only for EventNewCMDMessage, so no other event
		// kind reaches cmdListener.
		EMChatManager.getInstance().registerEventListener(cmdListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewCMDMessage });
		return super.onInit(context);
	}

	private void onCmdMessage(final String from, String action) {
		int type;
		try {
			// A body that is not a number is ignored: nothing is saved, counted or broadcast.
			type = Integer.parseInt(action);
		} catch (NumberFormatException e) {
			return;
		}
		// Types other than 1, including numbers with no meaning here, are forwarded as they are
		// without any lookup; e.g. "3" broadcasts type 3 with the sender.
		if (type != 1) {
			UIHelper.sendBroad2HXMain(type, from);
			return;
		}
		// 取申请者的昵称和头像
		List<String> ids = new ArrayList<String>();
		ids.add(from);
		// The request is saved on every outcome of the lookup, but only a non-empty success fills
		// in nick and head. An empty result list, an error or no network all save without them.
		NetworkApi.newInstance().listInfoGet(ids, new CallBack() {
			@Override
			protected void onSuccess(String result) {
				List<FriendInfo> infos = JSONUtils.fromJson(result, new TypeToken<List<FriendInfo>>() {
				});
				saveFriendRequest(from, infos.isEmpty() ? null : infos.get(0));
			}

			@Override
			protected void onError(VolleyError error) {
				saveFriendRequest(from, null);
			}

			@Override
			protected void noNet() {
				saveFriendRequest(from, null);
			}
		}, appContext);
	}

	/**
	 * 保存好友申请(同一人只留最新的一条), 未读数加1, 并通知主界面
	 */
	private void saveFriendRequest(String from, FriendInfo info) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(from);
		if (info != null) {
			msg.setNick(info.getNick());
			msg.setHead(info.getAvatarUrl());
		}
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		// Deleting the sender's earlier rows first keeps one request per sender. A repeated
		// request replaces the old row but still adds 1 to the unread count.
		InviteMessgeDao.getInstance().deleteMessage(from);
		InviteMessgeDao.getInstance().saveMessage(msg);
		UserLogic.saveUnreadMsgNum(UserLogic.getUnreadMsgNum() + 1);
		getNotifier().viberateAndPlayTone(null);
		UIHelper.sendBroad2HXMain(1, from);
	}

	/**
	 * 获取内存中好友 user list. The first call after a launch or a logout reads the local friend
	 * table.
	 */
	public synchronized Map<String, FriendInfo> getContactList() {
		if (contactList == null) {
			contactList = FriendDao.getInstance().getContactList();
		}
		// The held map itself is returned, so changes a caller makes to it are seen by every later
		// caller until setContactList replaces it.
		return contactList;
	}

	/**
	 * 设置好友 user list 到内存中
	 */
	public synchronized void setContactList(Map<String, FriendInfo> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 把界面加入前台界面列表
	 */
	public synchronized void pushActivity(Activity activity) {
		// An activity already in the list keeps its place, so resuming twice does not add it
		// twice; a new one goes to index 0.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	/**
	 * 把界面移出前台界面列表
	 */
	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	protected synchronized boolean hasForegroundActivities() {
		// True while at least one pushed activity has not yet been popped.
		return !activityList.isEmpty();
	}

	/**
	 * 退出登录, 并清除内存中的好友
	 */
	@Override
	public void logout(EMCallBack callback) {
		// The map is cleared before the superclass logout runs, so it is reset whatever the
		// callback later reports.
		setContactList(null);
		super.logout(callback);
	}
}
