/*
 * Builds one chat screen around an EMConversation keyed by toChatUsername, which holds a user name
 * or a group id depending on chatType. refreshMessages copies the conversation into mMessages. It
 * runs on resume, on each new message for this conversation, and after every send, whether it
 * succeeded or failed. While resumed, the page listens for new messages and sits in the helper's
 * foreground list; onStop undoes both. MessageAdapter draws each message as one text row, with
 * sent ones on the right and received ones on the left.
 */
package com.easemob.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.TQHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面
 * <p>
 * A single chat with the user in the "userId" extra, or, with "chatType" 2, a group chat with the
 * group in the "groupId" extra. The conversation's messages are listed oldest first and marked
 * read while the page is in front; a text typed below is sent through the chat SDK. In a single
 * chat the title bar leads to the chat settings, which close this page when the friend is
 * deleted.
 */
public class ChatActivity extends CWActivity implements EMEventListener {

	/**
	 * Values of the chatType extra. Any value other than CHATTYPE_GROUP is handled as a single
	 * chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Request code for the chat settings page; onActivityResult checks it.
	 */
	private static final int REQUEST_CODE_CHAT_SET = 1;
	/** ChatSetActivity 返回的结果码 */
	private static final int RESULT_CODE_CHAT_SET = 100;

	private TextView tvTitle;
	private TextView tvSet;
	private ListView mListView;
	private EditText etMessage;
	private Button btnSend;

	private int chatType;
	private String toChatUsername;
	/**
	 * Fetched again on every refresh rather than kept from onCreateNew.
	 */
	private EMConversation conversation;
	/**
	 * The list the adapter reads; it is cleared and refilled in place, so the adapter always sees
	 * this same object.
	 */
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private MessageAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_detail;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSet = (TextView) findViewById(R.id.tv_right_view);
		mListView = (ListView) findViewById(R.id.list);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (Button) findViewById(R.id.btn_send);

		// A missing extra means a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// When the group is not known locally, the raw group id is shown as the title.
			tvTitle.setText(group != null ? group.getGroupName() : toChatUsername);
			// Group chats have no settings entry.
			tvSet.setVisibility(View.GONE);
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			UserUtils.setUserHeadNick(toChatUsername, null, tvTitle);
			tvSet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toChatSet(getActivity(), toChatUsername, REQUEST_CODE_CHAT_SET);
				}
			});
		}

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etMessage.getText().toString();
				// Text made only of spaces is ignored, but other text is sent untrimmed; e.g. " hi
				// " goes out with its spaces.
				if (!TextUtils.isEmpty(text.trim())) {
					sendText(text);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessages();
		// Registered in onResume and removed in onStop, so a message that arrives while the page
		// is paused but not stopped still refreshes the list.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		((TQHXSDKHelper) TQHXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		((TQHXSDKHelper) TQHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a settings result with code 100 and delete_friend=true closes the chat. Cancelling,
		// or any other result, keeps it open.
		if (requestCode == REQUEST_CODE_CHAT_SET && resultCode == RESULT_CODE_CHAT_SET && data != null
				&& data.getBooleanExtra("delete_friend", false)) {
			finish();
		}
	}

	/**
	 * 收到新消息: 属于本会话时刷新列表
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			// For a single-chat message the conversation key is the sender. For a group message it
			// is the recipient, which is the group id. Either one is compared with toChatUsername.
			String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
			if (toChatUsername.equals(id)) {
				refreshMessages();
			}
		}
	}

	/** 重新读取本会话的消息, 并全部标为已读 */
	private void refreshMessages() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Marking happens on every refresh, so messages count as read as soon as they are listed,
		// including ones that arrive while the page is in front.
		conversation.markAllMessagesAsRead();
		mMessages.clear();
		mMessages.addAll(conversation.getAllMessages());
		mAdapter.notifyDataSetChanged();
		if (!mMessages.isEmpty()) {
			// Scrolls to the last row, which is the newest message.
			mListView.setSelection(mMessages.size() - 1);
		}
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Single chats leave the chat type as created; only groups set it.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setTo(toChatUsername);
		message.addBody(new TextMessageBody(text));
		// The box is cleared before the send finishes, so a failed text is not put back into the
		// input.
		etMessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The refresh touches views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppContext.showToast("发送失败: " + error);
						// The list is refreshed after a failure too, so it shows whatever the
						// conversation now holds.
						refreshMessages();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Draws mMessages with one layout for all rows. Because a row may be reused for the other
	 * direction, each bind sets every view it uses.
	 */
	private class MessageAdapter extends BaseAdapter {

		/**
		 * Month-day hour:minute, without the year.
		 */
		private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_text,
						parent, false);
				holder = new ViewHolder();
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.content = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
				holder.avatarLeft = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.avatarRight = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.nick = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMMessage message = getItem(position);
			// 与上一条相隔5分钟以上时显示时间
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 5 * 60 * 1000) {
				holder.timestamp.setText(mFormat.format(new Date(message.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				holder.timestamp.setVisibility(View.GONE);
			}

			// A message without a body shows empty text.
			holder.text.setText(message.getBody() == null ? "" : message.getBody().getMessage());
			// Both branches set gravity, both avatars, the nick and the background, so a reused
			// row keeps nothing from its previous direction.
			boolean isSend = message.getDirect() == EMMessage.Direct.SEND;
			if (isSend) {
				holder.content.setGravity(Gravity.RIGHT);
				holder.avatarLeft.setVisibility(View.GONE);
				holder.avatarRight.setVisibility(View.VISIBLE);
				holder.nick.setVisibility(View.GONE);
				holder.text.setBackgroundColor(Color.parseColor("#FFBFE3F7"));
				UserUtils.setUserHeadChat(message.getFrom(), holder.avatarRight, null);
			} else {
				holder.content.setGravity(Gravity.LEFT);
				holder.avatarLeft.setVisibility(View.VISIBLE);
				holder.avatarRight.setVisibility(View.GONE);
				holder.text.setBackgroundColor(Color.WHITE);
				// Received group messages show the sender's nick, since senders differ within a
				// group; single chats never do.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					holder.nick.setVisibility(View.VISIBLE);
					UserUtils.setUserHeadChat(message.getFrom(), holder.avatarLeft, holder.nick);
				} else {
					holder.nick.setVisibility(View.GONE);
					UserUtils.setUserHeadChat(message.getFrom(), holder.avatarLeft, null);
				}
			}
			return convertView;
		}
	}

	/**
	 * The row's views, looked up once and kept in the row's tag.
	 */
	private static class ViewHolder {
		TextView timestamp;
		LinearLayout content;
		ImageView avatarLeft;
		ImageView avatarRight;
		TextView nick;
		TextView text;
	}
}
