/*
 * Collects a group name and description plus two exclusive switches (public group, members may
 * invite), then opens GroupPickContactsActivity with the name. When that screen returns RESULT_OK
 * with a "newmembers" array, it creates the group on a worker thread through EMGroupManager. Back
 * on the UI thread it opens the new group's chat or shows a failure toast. The switch listeners
 * keep isPublic and isMember in step with the check boxes, and onActivityResult reads those flags
 * to choose public or private creation.
 */
package com.easemob.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 新建群组
 */
public class NewGroupActivity extends CWActivity{
	private EditText groupNameEditText;
	private EditText introductionEditText;
	private UITableView tableViewTop;

	

	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_new_group;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		tableViewTop = (UITableView) findViewById(R.id.table_top);
		// Both switch rows are inflated from the same setting_notify_switch layout, so tv_des and
		// checkBox are looked up inside each row view, not in the activity.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.setting_notify_switch, null);
		tvPublic = (TextView) view.findViewById(R.id.tv_des);
		cbPublic = (CheckBox) view.findViewById(R.id.checkBox);
		tvPublic.setText("是否公开");
		// The initial state is set before the listener is attached, so no callback runs here while
		// cbMember is still unassigned.
		cbPublic.setChecked(isPublic);
		cbPublic.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking public calls cbMember.setChecked(false), which fires the member
				// listener with false and clears isMember; then isMember is cleared again and
				// isPublic set true. Unchecking public leaves the member switch as it is.
				if (isChecked) {
					cbMember.setChecked(!isChecked);
					isMember = !isChecked;
				}
				isPublic = isChecked;
			}
		});
		ViewItem viewItem = new ViewItem(view);
		
		
		tableViewTop.addViewItem(viewItem);
		
		LayoutInflater mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view2 = (RelativeLayout) mInflater2.inflate(
				R.layout.setting_notify_switch, null);
		tvMember = (TextView) view2.findViewById(R.id.tv_des);
		cbMember = (CheckBox) view2.findViewById(R.id.checkBox);
		tvMember.setText("开放群成员邀请");
		cbMember.setChecked(isMember);
		cbMember.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirror of the public listener: checking member invites unchecks the public
				// switch and clears isPublic.
				if (isChecked) {
					cbPublic.setChecked(!isChecked);
					isPublic = !isChecked;
				}
				isMember = isChecked;
			}
		});
		ViewItem viewItem2 = new ViewItem(view2);
		
		
		tableViewTop.addViewItem(viewItem2);
		tableViewTop.commit();
	}
	

	private CheckBox cbPublic,cbMember;

	private TextView tvPublic,tvMember;

	private boolean isPublic = false;

	/**
	 * The defaults give a private group whose members may invite, matching the check box states
	 * set in onCreateNew.
	 */
	private boolean isMember = true;


	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 创建群组保存
	 * 
	 * @param view
	 */
	public void save(View view) {
		String name = groupNameEditText.getText().toString();
		// Only emptiness is checked here; a whitespace-only name passes, and the creation path
		// trims it later.
		if (TextUtils.isEmpty(name)) {
			AppContext.showToast(R.string.Group_name_cannot_be_empty);
		} else {
			// 跳转到选择群成员页面
			startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupName",
					name), 0);
		}
		
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick creates nothing; requestCode is not checked because the only request
		// started here uses code 0.
		if (resultCode == RESULT_OK) {
			showLoadDialog(R.string.chatting_is_createing);
			// Group creation is a blocking SDK call, so it runs on a new thread; the loading
			// dialog is hidden on both the success and the failure path.
			new Thread(new Runnable() {
				public void run() {
					String groupName = groupNameEditText.getText().toString().trim();
					String desc = introductionEditText.getText().toString();
					String[] members = data.getStringArrayExtra("newmembers");
					try {
						EMGroup group;
						// Public groups always pass true as the fourth argument, while private
						// groups pass the member-invite flag.
						if(isPublic){
							group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, true, 500);
						}else
							group = EMGroupManager.getInstance().createPrivateGroup(groupName, desc, members, isMember, 500);
						
						// UI work is posted back to the main thread; finish closes this screen
						// after the group chat is opened.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoadDialog();
								AppContext.showToast(R.string.create_a_group_chat_success);
								UIHelper.toChatGroup(getActivity(), group.getGroupId());
								finish();
							}
						});

					} catch (EaseMobException e) {
						//create groups failed
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadDialog();
								AppContext.showToast(R.string.Failed_to_create_groups);
							}
						});
					}
				};
			}).start();
		}
	}

}
