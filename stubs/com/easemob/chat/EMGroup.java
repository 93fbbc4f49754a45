/* Stand-in for the chat SDK's EMGroup: a chat group held in memory by the in-process chat stand-in. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */
public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	private final boolean isPublic;
	private final boolean membersOnly;
	private final int maxUsers;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic,
			boolean membersOnly, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.isPublic = isPublic;
		this.membersOnly = membersOnly;
		this.maxUsers = maxUsers;
		// 群主也是成员
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isPublic() {
		return isPublic;
	}

	/**
	 * 是否需要群主同意才能加入
	 */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	/**
	 * 全部成员 (含群主)
	 */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized boolean isFull() {
		return members.size() >= maxUsers;
	}

	/**
	 * @return false if the user was already a member
	 */
	synchronized boolean addMember(String username) {
		if (members.contains(username)) {
			return false;
		}
		members.add(username);
		return true;
	}
}
