/* Stand-in for the chat SDK's EMConversation: the messages one account has with one user or group, with its unread count. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	/**
	 * 会话id: 单聊为对方用户名, 群聊为群id
	 */
	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	/**
	 * 按时间先后的全部消息
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	/**
	 * 最后一条消息, 没有消息时为 null
	 */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 全部标为已读
	 */
	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	static EMConversationType typeOf(EMMessage.ChatType chatType) {
		switch (chatType) {
		case GroupChat:
			return EMConversationType.GroupChat;
		case ChatRoom:
			return EMConversationType.ChatRoom;
		default:
			return EMConversationType.Chat;
		}
	}
}
