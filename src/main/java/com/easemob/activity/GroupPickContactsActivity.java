/*
 * Shows the user's friends who are not already in a group as a checkable list, and returns the
 * checked usernames to the caller. With no "groupId" extra, nobody is excluded; otherwise the
 * group's members from the local group manager are excluded. The list is reloaded from the local
 * friend table on a background thread at each onResume. save packs the checked entries into the
 * "newmembers" result extra.
 */
package com.easemob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.easemob.adapter.FriendListApapter;
import com.easemob.adapter.FriendsAdapter;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人界面
 * 
 */
public class GroupPickContactsActivity extends CWActivity implements
		FriendListApapter.FreiendCheckListener {
	// 列表数据
	private List<FriendInfo> friendList;
	// 选中的数据
	private List<String> checkFriends;
	private FriendsAdapter adapter;
	private ListView mContactList;

	private List<String> existingMembers;

	/**
	 * Set only when no groupId extra is given.
	 */
	protected boolean isCreatingNewGroup;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_group_pick_contacts;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		String groupId = getIntent().getStringExtra("groupId");
		if (groupId == null)
			isCreatingNewGroup = true;
		else {
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			existingMembers = group.getMembers();
		}
		// From here on, existingMembers is never null. It is handed to getFriendsUnChecked.
		if (existingMembers == null) {
			existingMembers = new ArrayList<String>();
		}
		friendList = new ArrayList<FriendInfo>();
		checkFriends = new ArrayList<String>();

		mContactList = (ListView) findViewById(R.id.list_contact);
		// The adapter starts on the empty list; the load in onResume replaces its data through
		// update.
		adapter = new FriendsAdapter(this, friendList, true);
		adapter.setCheckListener(this);
		mContactList.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getContactList();
	}

	public void save(View v) {
		// The "newmembers" extra is a String array of usernames, which is empty when nothing is
		// checked.
		setResult(
				Activity.RESULT_OK,
				new Intent().putExtra("newmembers",
						getCheckedFriends().toArray(new String[0])));
		finish();
	}

	/** 获取选中列表 **/
	private List<String> getCheckedFriends() {
		// Built only from the isChecked flags now held in friendList; onCheck records nothing.
		checkFriends.clear();
		checkFriends = new ArrayList<String>();
		for (FriendInfo friendInfo : friendList) {
			if (friendInfo.isChecked()) {
				checkFriends.add(friendInfo.getUsername());
			}
		}
		return checkFriends;
	}

	/** 无网络请求，从本地获取不在群内的好友 **/
	private void getContactList() {
		// The database read runs off the UI thread. The adapter is touched only inside
		// runOnUiThread, while friendList itself is reassigned on the worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					friendList = FriendDao.getInstance().getFriendsUnChecked(existingMembers);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.update(friendList);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppContext.showToast("获取好友列表失败");
						}
					});
				}
			}
		}).start();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onCheck(FriendInfo friend) {
		
	}
}
