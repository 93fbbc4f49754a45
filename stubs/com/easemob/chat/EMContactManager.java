/*
 * Stand-in for the chat SDK's EMContactManager. Part of the in-process chat stand-in: each
 * account's blacklist is held in memory for the life of the process, and sendMessage does not hand
 * a message to an account that has blacklisted its sender. The app keeps its friends on its own
 * server, so no contact list is held here.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人管理: 黑名单
 */
public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** Each account's blacklist. */
	private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * 当前用户的黑名单
	 */
	public List<String> getBlackListUsernames() {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			return new ArrayList<String>(blackListOf(me));
		}
	}

	/**
	 * 用 usernames 替换当前用户的黑名单
	 */
	public void saveBlackList(List<String> usernames) {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			blackLists.put(me, new ArrayList<String>(usernames));
		}
	}

	/**
	 * 把用户加入当前用户的黑名单, 不再收到他的消息
	 *
	 * @param both 是否同时不让对方收到自己的消息; this stand-in only blocks the incoming side
	 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		// The SDK's blacklist calls go to the chat server and can throw EaseMobException when that
		// fails; this stub never throws.
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			List<String> blackList = blackListOf(me);
			if (!blackList.contains(username)) {
				blackList.add(username);
			}
		}
	}

	/**
	 * 把用户移出当前用户的黑名单
	 */
	public void deleteUserFromBlackList(String username) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			blackListOf(me).remove(username);
		}
	}

	/**
	 * Whether account has blacklisted sender.
	 */
	synchronized boolean isBlocked(String account, String sender) {
		return blackListOf(account).contains(sender);
	}

	private List<String> blackListOf(String account) {
		List<String> blackList = blackLists.get(account);
		if (blackList == null) {
			blackList = new ArrayList<String>();
			blackLists.put(account, blackList);
		}
		return blackList;
	}
}
