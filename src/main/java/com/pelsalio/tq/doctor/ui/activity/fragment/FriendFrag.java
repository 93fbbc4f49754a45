/*
 * Builds the conversation list from the chat SDK's local conversations. refreshUI copies them into
 * mConversations, filters and sorts them, and ConversationAdapter and onItemClick both index that
 * one list. refreshUI runs when data is first set up, on every resume and whenever the fragment is
 * shown again. The OnFriendsFragListener methods are called from outside and may arrive before the
 * views are injected, so each checks its view for null first.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.OnFriendsFragListener;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.UserUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 好友(会话列表)
 * <p>
 * Lists the signed-in account's single and group conversations that hold messages, the newest
 * first, each with its last message, time and unread count; a tap opens the chat. The title bar
 * leads to the contact list and shows the count of unread friend requests. A banner under it
 * tells when the chat server cannot be reached.
 */
public class FriendFrag extends CWFragment implements OnFriendsFragListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.btn_contact_list)
	private View btnContactList;
	@ViewInject(R.id.unread_msg_number)
	private TextView tvRequestNum;
	@ViewInject(R.id.rl_error_item)
	private View mErrorItem;
	@ViewInject(R.id.tv_connect_errormsg)
	private TextView tvErrorMsg;
	@ViewInject(R.id.list_history)
	private ListView mListView;
	@ViewInject(R.id.tv_empty)
	private View mEmptyView;

	/**
	 * Cleared and refilled in place, never replaced, so the adapter always reads the current list;
	 * no header is added, so list positions equal indices here.
	 */
	private final List<EMConversation> mConversations = new ArrayList<EMConversation>();
	private ConversationAdapter mAdapter;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.frag_friend, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		btnContactList.setOnClickListener(this);
		mAdapter = new ConversationAdapter();
		mListView.setAdapter(mAdapter);
		// The ListView shows mEmptyView instead of rows while the adapter is empty.
		mListView.setEmptyView(mEmptyView);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		refreshUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume picks up messages that came in while another screen was in front.
		refreshUI();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is switched by hide and show, onResume is not called, so the list is
		// refreshed here.
		if (!hidden) {
			refreshUI();
		}
	}

	@Override
	protected void widgetClick(View v) {
		if (v == btnContactList) {
			UIHelper.toContactList(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mConversations directly, which is what the adapter shows.
		EMConversation conversation = mConversations.get(position);
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			UIHelper.toChatGroup(getActivity(), conversation.getUserName());
		} else {
			UIHelper.toChatSingle(getActivity(), conversation.getUserName());
		}
	}

	/**
	 * 重新读取会话列表
	 */
	@Override
	public void refreshUI() {
		// Before initWidget has made the adapter there is no list to fill.
		if (mAdapter == null) {
			return;
		}
		mConversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Chat rooms and conversations with no message are left out; the filter also
			// guarantees that the comparator and getView find a last message.
			if (conversation.getType() != EMConversation.EMConversationType.ChatRoom
					&& conversation.getLastMessage() != null) {
				mConversations.add(conversation);
			}
		}
		Collections.sort(mConversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Newest first, compared without subtraction: times 200 and 100 give -1, so 200
				// sorts ahead.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示或隐藏聊天服务器连接状态提示
	 */
	@Override
	public void refreshHistoryStatus(boolean isShow, String title) {
		// The views are null until injected, and the call is dropped until then.
		if (mErrorItem == null) {
			return;
		}
		if (isShow) {
			tvErrorMsg.setText(title);
			mErrorItem.setVisibility(View.VISIBLE);
		} else {
			mErrorItem.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示未读的好友申请数
	 */
	@Override
	public void updateUnreadLabel(int unreadCount) {
		if (tvRequestNum == null) {
			return;
		}
		if (unreadCount > 0) {
			// Capped for the badge: 5 shows "5", and 150 shows "99+".
			tvRequestNum.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
			tvRequestNum.setVisibility(View.VISIBLE);
		} else {
			tvRequestNum.setVisibility(View.GONE);
		}
	}

	private static String formatTime(long time) {
		SimpleDateFormat today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// The same yyyyMMdd string as now, in the default time zone, means today: today's messages
		// show only HH:mm, and older ones also show the month and day.
		boolean isToday = today.format(new Date(time)).equals(today.format(new Date()));
		return new SimpleDateFormat(isToday ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and looks up its views once; recycled rows reuse the holder kept in
			// the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.fragment_chat_history, parent, false);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMConversation conversation = getItem(position);
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				// Uses the group's name when the group is known locally, otherwise the
				// conversation's user name.
				EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
				holder.name.setText(group != null ? group.getGroupName() : conversation.getUserName());
				holder.avatar.setImageResource(R.drawable.group_chart);
			} else {
				UserUtils.setUserHeadNick(conversation.getUserName(), holder.avatar, holder.name);
			}

			EMMessage last = conversation.getLastMessage();
			// A message without a body shows as empty text.
			String text = last.getBody() == null ? "" : last.getBody().getMessage();
			// Only received group messages get a prefix: the sender's nick, or the sender id when
			// no FriendInfo is found.
			if (last.getChatType() == EMMessage.ChatType.GroupChat
					&& last.getDirect() == EMMessage.Direct.RECEIVE) {
				FriendInfo sender = UserUtils.getUserInfo(last.getFrom());
				text = (sender != null ? sender.getNick() : last.getFrom()) + ": " + text;
			}
			holder.message.setText(text);
			holder.time.setText(formatTime(last.getMsgTime()));

			int unread = conversation.getUnreadMsgCount();
			if (unread > 0) {
				// Same 99+ cap as the request badge.
				holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
				holder.unread.setVisibility(View.VISIBLE);
			} else {
				holder.unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}
}
