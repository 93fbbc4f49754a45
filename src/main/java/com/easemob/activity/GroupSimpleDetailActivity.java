/*
 * Shows a group's name, description and owner nickname, and lets the user join the group. The
 * group comes either from a "groupinfo" extra, in which case the full group is fetched from the
 * server on a background thread, or from PublicGroupsSeachActivity.searchedGroup, which is shown
 * at once. showGroupDetail fills the text views and asks the app server for the owner's profile.
 * addToGroup applies to a members-only group or joins an open one directly, and disables the
 * button after success.
 */
package com.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊简单信息
 * 
 * 
 */
public class GroupSimpleDetailActivity extends CWActivity {
	public static final String TAG = GroupSimpleDetailActivity.class.getSimpleName();
	private TextView tv_name,tv_admin;
	private Button btn_add_group;
	private EMGroup group;
	private String groupid;
	private TextView tv_introduction;


	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_group_simle_details;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		
		
		EMGroupInfo groupInfo = (EMGroupInfo) getIntent().getSerializableExtra("groupinfo");

		String groupname = "";
		
		// The "groupinfo" extra takes precedence over searchedGroup. With neither, the method
		// returns early and leaves group null, so addToGroup only shows the failure toast.
		if(groupInfo != null){
			groupname = groupInfo.getGroupName();
			groupid = groupInfo.getGroupId();
		}else{
			group = PublicGroupsSeachActivity.searchedGroup;
			
			if(group == null){
				return;
			}
			
			groupname = group.getGroupName();
			groupid = group.getGroupId();
		}
		
		// The name from the summary is shown right away, before the details load.
		tv_name.setText(groupname);
		
		// group is non-null here only when it came from searchedGroup.
		if (group != null) {
			showGroupDetail();
		} else {
			showLoadDialog("获取群组详情中...");
			new Thread(new Runnable() {
				public void run() {
					try {
						group = EMGroupManager.getInstance().getGroupFromServer(groupid);
						runOnUiThread(new Runnable() {
							public void run() {
								showGroupDetail();
							}
						});
					} catch (EaseMobException e) {
						// If the fetch fails, group stays null, so a later addToGroup refuses to
						// send anything.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								hideLoadDialog();
								AppContext.showToast(R.string.Failed_to_get_group_chat_information);
							}
						});
					}
				}
			}).start();
		}
	}

	public void addToGroup(View view) {
		// 群组详情未取到时不能申请
		if (group == null) {
			AppContext.showToast(R.string.Failed_to_get_group_chat_information);
			return;
		}
		// 如果已经是群成员了，则提示并返回
		if (group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
			AppContext.showToast("您已经在群组中了");
			return;
		}

		showLoadDialog(R.string.Is_sending_a_request);
		new Thread(new Runnable() {
			public void run() {

				try {
					// A members-only group needs an application with a fixed reason string; any
					// other group is joined immediately.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupid,
								getResources().getString(R.string.Apply_to_the_group_of));
					} else {
						EMGroupManager.getInstance().joinGroup(groupid);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadDialog();
							if (group.isMembersOnly()) {
								AppContext.showToast(R.string.send_the_request_is);
							} else {
								AppContext.showToast(R.string.Join_the_group_chat);
							}
							// 申请成功后，设置按钮不能再点击
							btn_add_group.setEnabled(false);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							hideLoadDialog();
							AppContext.showToast(R.string.Failed_to_join_the_group_chat);
						}
					});
				}
			}
		}).start();
	}

	private void showGroupDetail() {
		hideLoadDialog();
		// 群名字
		tv_name.setText(group.getGroupName());
		//群描述
		tv_introduction.setText(group.getDescription());
		
		// A one-element list holding the owner id, because listInfoGet takes a list of ids.
		List<String> members = new ArrayList<String>();
		members.add(group.getOwner());
		getUsersInfo(members );
	}

	/**
	 * 群主信息
	 * @param ids 群主id列表
	 */
	private void getUsersInfo(List<String> ids) {
		CallBack callback = new CallBack(){

			@Override
			protected void onSuccess(String result) {
				
					List<FriendInfo> friendInfos = JSONUtils.fromJson(result,new TypeToken<List<FriendInfo>>(){});
					// Each user overwrites the text, so only the last nick stays visible. With the
					// single owner id sent here, that is the owner's nick when the owner is found.
					for (FriendInfo friendInfo : friendInfos) {
						tv_admin.setText(friendInfo.getNick());
					}

			}

			@Override
			protected void onError(VolleyError error) {
				
			}};
			NetworkApi.newInstance().listInfoGet(ids, callback, getActivity());
	}
	
	public void back(View view) {
		finish();
	}
}
