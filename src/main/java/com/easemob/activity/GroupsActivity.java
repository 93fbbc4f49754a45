/*
 * Shows the groups from the SDK's local group store and reloads them on every onResume, so changes
 * made on other pages appear when the user returns. The static instance is set in onCreateNew and
 * cleared in onDestroy only while it still points at this page. Joining starts from a typed group
 * id, which goes to the detail page inside an EMGroupInfo.
 */
package com.easemob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 * <p>
 * Lists the groups the signed-in account is in; a tap opens the group chat. The rows above the
 * list create a group (NewGroupActivity) and look a group up by its id to join it
 * (GroupSimpleDetailActivity). instance is the live page, so group events can refresh it with
 * onResume.
 */
public class GroupsActivity extends CWActivity implements AdapterView.OnItemClickListener {

	/**
	 * Null when no page is live, so outside code has to check it before use.
	 */
	public static GroupsActivity instance;

	private ListView mListView;
	private View mEmptyView;
	/**
	 * Refilled in place on resume; item clicks index into this same list.
	 */
	private final List<EMGroup> mGroups = new ArrayList<EMGroup>();
	private GroupAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_groups;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		instance = this;
		mListView = (ListView) findViewById(R.id.list);
		mEmptyView = findViewById(R.id.tv_empty);
		mAdapter = new GroupAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.layout_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toNewGroup(getActivity());
			}
		});
		findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showJoinDialog();
			}
		});
	}

	/**
	 * 刷新群列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		mGroups.clear();
		// The whole list is replaced each time rather than merged, so groups left elsewhere
		// disappear.
		mGroups.addAll(EMGroupManager.getInstance().getAllGroups());
		mAdapter.notifyDataSetChanged();
		// The empty hint shows only when there are no groups.
		mEmptyView.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If another GroupsActivity was created after this one, instance already points at it and
		// is kept.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into mGroups, which the adapter also reads.
		UIHelper.toChatGroup(getActivity(), mGroups.get(position).getGroupId());
	}

	/** 输入群号, 查看群并申请加入 */
	private void showJoinDialog() {
		final EditText etGroupId = new EditText(this);
		etGroupId.setHint("请输入群号");
		etGroupId.setSingleLine(true);
		new AlertDialog.Builder(this).setTitle("加入群聊").setView(etGroupId)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is trimmed. An empty id opens nothing and just lets the dialog
						// close.
						String groupId = etGroupId.getText().toString().trim();
						if (!TextUtils.isEmpty(groupId)) {
							Intent intent = new Intent(getActivity(), GroupSimpleDetailActivity.class);
							// The group's name is not known here, so the typed id fills both the
							// id and the name.
							intent.putExtra("groupinfo", new EMGroupInfo(groupId, groupId));
							startActivity(intent);
						}
					}
				}).show();
	}

	public void back(View view) {
		finish();
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public EMGroup getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row is taken as it is; avatar and name are set on every bind, so no old
			// values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_member,
						parent, false);
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.txt_friend_member);
			// Every group shows the same fixed picture.
			avatar.setImageResource(R.drawable.group_chart);
			name.setText(getItem(position).getGroupName());
			return convertView;
		}
	}
}
