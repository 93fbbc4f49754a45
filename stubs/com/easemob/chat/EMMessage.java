/* Stand-in for the chat SDK's EMMessage: one chat message held in memory by the in-process chat stand-in. */
package com.easemob.chat;

/**
 * 聊天消息
 */
public class EMMessage {

	/** 消息类型, 这里只有文本 */
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	/** 发出的或收到的 */
	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private final Direct direct;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId;
	private long msgTime;
	private TextMessageBody body;
	private boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * 创建一条收到的消息 (未读)
	 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	/**
	 * 创建一条要发送的消息, 发送者为当前登录用户; 用 setTo 设接收者 (单聊为用户名, 群聊为群id)
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/**
	 * The copy a recipient keeps of a sent message: same id, text and time, received and unread.
	 */
	EMMessage copyAsReceived() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.unread = true;
		return copy;
	}

	/**
	 * 会话id: 群聊为群id, 单聊为对方用户名
	 */
	String conversationId() {
		if (chatType != ChatType.Chat) {
			return to;
		}
		return direct == Direct.RECEIVE ? from : to;
	}

	public Type getType() {
		return type;
	}

	public Direct getDirect() {
		return direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	/**
	 * This stub returns TextMessageBody, while the SDK's getBody returns the MessageBody base
	 * type, which callers cast to the body class they expect.
	 */
	public TextMessageBody getBody() {
		return body;
	}

	public synchronized boolean isUnread() {
		return unread;
	}

	synchronized void setUnread(boolean unread) {
		this.unread = unread;
	}
}
