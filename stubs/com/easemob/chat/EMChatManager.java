/*
 * Stand-in for the chat SDK's EMChatManager. The chat service cannot be reached, so this is a plain
 * in-process service: the signed-in account, and every account's conversations and messages, are
 * held in memory for the life of the process. Accounts that sign in one after the other in one
 * process see the messages they sent each other.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天管理: 登录, 会话, 消息, 事件监听
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** Error code of sendMessage for a group id that names no group. */
	public static final int ERROR_NO_SUCH_GROUP = 605;

	/** 当前登录的用户, 未登录时为 null */
	private String currentUser;

	/** Every account's conversations: account name, then conversation id. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	/** Command messages not yet handed over, per recipient account (offline messages). */
	private final Map<String, List<EMMessage>> heldCmdMessages = new HashMap<String, List<EMMessage>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * 登录. The user name and password are taken as given: passwords are checked by the app's own
	 * server before this is called. The callback is called on the calling thread; connection
	 * listeners are told on the main thread afterwards, and so are the command messages sent to
	 * the account while it was signed out.
	 */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
		}
		// Unlike this stub, the SDK calls the login callback from its own worker thread once the
		// server has answered, so code written for it switches to the main thread itself; here
		// onSuccess runs before login returns.
		callback.onSuccess();
		deliverHeldCmdMessages();
		for (EMConnectionListener listener : connectionListeners) {
			postConnected(listener);
		}
	}

	/**
	 * 退出登录. The account's conversations stay in memory for its next sign-in.
	 */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	private synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/**
	 * 加载全部会话. Conversations are always held in memory, so there is nothing to read in.
	 */
	public void loadAllConversations() {
	}

	/**
	 * 设置当前用户在推送通知中显示的昵称. This stand-in sends no push notifications, so the nick
	 * is not kept.
	 */
	public void updateCurrentUserNick(String nick) {
	}

	/**
	 * 界面回到前台. No messages are held back by this stand-in, so there is nothing to pass on.
	 */
	public void activityResumed() {
	}

	/**
	 * App ready for events: group events held for the signed-in account are handed to the group
	 * change listeners.
	 */
	public void setAppInited() {
		EMGroupManager.getInstance().deliverHeldEvents();
	}

	/**
	 * 添加连接监听. A listener added while an account is signed in is told onConnected (on the main
	 * thread), as the connection is already up.
	 */
	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
		if (isLoggedIn()) {
			postConnected(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * 注册事件监听, 只接收 events 中的事件. Events are delivered on the main thread.
	 */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, Arrays.asList(events));
		deliverHeldCmdMessages();
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * 把消息存入当前用户的会话 (不发送). A received message counts as unread until the
	 * conversation is marked read.
	 */
	public synchronized void saveMessage(EMMessage message) {
		conversationOf(currentUser, message.conversationId(), message.getChatType()).addMessage(message);
	}

	/**
	 * 发送消息: message comes from createSendMessage with setTo set (a user name, or a group id
	 * with ChatType.GroupChat). It is kept in the sender's conversation and handed to the
	 * recipient, or to every other member of the group; a recipient who has blacklisted the sender
	 * does not get it. The callback is called on the calling thread.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			List<String> recipients;
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				recipients = Arrays.asList(message.getTo());
			} else {
				EMGroup group = EMGroupManager.getInstance().groupById(message.getTo());
				if (group == null) {
					callback.onError(ERROR_NO_SUCH_GROUP, "群组不存在");
					return;
				}
				recipients = group.getMembers();
			}
			if (message.getMsgId() == null) {
				message.setMsgId(UUID.randomUUID().toString());
			}
			String sender = message.getFrom();
			conversationOf(sender, message.conversationId(), message.getChatType()).addMessage(message);

			for (String recipient : recipients) {
				if (recipient.equals(sender) || EMContactManager.getInstance().isBlocked(recipient, sender)) {
					continue;
				}
				EMMessage received = message.copyAsReceived();
				conversationOf(recipient, received.conversationId(), received.getChatType()).addMessage(received);
				if (recipient.equals(currentUser)) {
					postEvent(EMNotifierEvent.Event.EventNewMessage, received);
				}
			}
		}
		// Here onSuccess comes synchronously, after the copies are stored; the SDK reports the
		// send from its own worker thread once the server has the message.
		callback.onSuccess();
	}

	/**
	 * 透传消息 (CMD): the entry through which the app's server stand-in (stubserver) pushes a
	 * command message from one account to another, as the chat service's server side does. The
	 * message carries action as its body text and goes to the listeners registered for
	 * EventNewCMDMessage (on the main thread) once to is the signed-in account and such a listener
	 * is there; until then it is held, as the chat service holds messages for an account that is
	 * signed out. Command messages are not kept in conversations.
	 */
	public static void deliverCmdMessage(String from, String to, String action) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(to);
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(new TextMessageBody(action));
		synchronized (instance) {
			List<EMMessage> held = instance.heldCmdMessages.get(to);
			if (held == null) {
				held = new ArrayList<EMMessage>();
				instance.heldCmdMessages.put(to, held);
			}
			held.add(message);
		}
		instance.deliverHeldCmdMessages();
	}

	/**
	 * Hands the command messages held for the signed-in account to the EventNewCMDMessage
	 * listeners, in the order they were sent.
	 */
	private synchronized void deliverHeldCmdMessages() {
		if (currentUser == null || !heldCmdMessages.containsKey(currentUser)) {
			return;
		}
		boolean listening = false;
		for (List<EMNotifierEvent.Event> events : eventListeners.values()) {
			listening |= events.contains(EMNotifierEvent.Event.EventNewCMDMessage);
		}
		if (!listening) {
			return;
		}
		for (EMMessage message : heldCmdMessages.remove(currentUser)) {
			postEvent(EMNotifierEvent.Event.EventNewCMDMessage, message);
		}
	}

	/**
	 * 当前用户与某用户或某群的会话, 没有时新建一个空会话
	 */
	public synchronized EMConversation getConversation(String username) {
		EMMessage.ChatType chatType = EMGroupManager.getInstance().groupById(username) != null
				? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
		return conversationOf(currentUser, username, chatType);
	}

	/**
	 * 当前用户的全部会话, 以会话id为键
	 */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new HashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	/**
	 * 当前用户全部会话的未读消息数
	 */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * 删除当前用户与某用户或某群的会话及其消息
	 *
	 * @return 是否有这个会话
	 */
	public synchronized boolean clearConversation(String username) {
		boolean removed = conversationsOf(currentUser).remove(username) != null;
		if (removed) {
			postEvent(EMNotifierEvent.Event.EventConversationListChanged, null);
		}
		return removed;
	}

	private Map<String, EMConversation> conversationsOf(String account) {
		Map<String, EMConversation> map = conversations.get(account);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(account, map);
		}
		return map;
	}

	private EMConversation conversationOf(String account, String id, EMMessage.ChatType chatType) {
		Map<String, EMConversation> map = conversationsOf(account);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, EMConversation.typeOf(chatType));
			map.put(id, conversation);
		}
		return conversation;
	}

	private void postEvent(EMNotifierEvent.Event event, Object data) {
		final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
			if (entry.getValue().contains(event)) {
				final EMEventListener listener = entry.getKey();
				postToMain(new Runnable() {
					@Override
					public void run() {
						listener.onEvent(notifierEvent);
					}
				});
			}
		}
	}

	private void postConnected(final EMConnectionListener listener) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				listener.onConnected();
			}
		});
	}

	static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
