package com.easemob;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本应用的环信帮助类: 在 HXSDKHelper 之上保存好友列表和前台界面
 */
public class TQHXSDKHelper extends HXSDKHelper {

	/** 内存中的好友, 以环信用户名为键; null 时从本地好友表读取 */
	private Map<String, FriendInfo> contactList;

	/** 前台界面, 最近的在前 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 获取内存中好友 user list. The first call after a launch or a logout reads the local friend
	 * table.
	 */
	public synchronized Map<String, FriendInfo> getContactList() {
		if (contactList == null) {
			contactList = FriendDao.getInstance().getContactList();
		}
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
		return !activityList.isEmpty();
	}

	/**
	 * 退出登录, 并清除内存中的好友
	 */
	@Override
	public void logout(EMCallBack callback) {
		setContactList(null);
		super.logout(callback);
	}
}
