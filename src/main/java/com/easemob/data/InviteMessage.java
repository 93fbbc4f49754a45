/*
 * A plain mutable holder with no checks. Every field starts at its Java default, so status is null
 * until set; NewFriendsMsgAdapter treats a null status like BEAPPLYED.
 */
package com.easemob.data;

/**
 * A group application or invitation kept in the new_friends_msgs table (see InviteMessgeDao). id
 * is the row id; an empty groupId marks a friend request. time is in milliseconds.
 */
public class InviteMessage {

	/**
	 * Stays 0 on a new object until setId is called.
	 */
	private int id;
	private String from;
	private String nick;
	/**
	 * An avatar URL; TQHXSDKHelper fills it from the profile lookup and leaves it null when the
	 * lookup fails.
	 */
	private String head;
	/**
	 * TQHXSDKHelper sets this from System.currentTimeMillis when the request arrives.
	 */
	private long time;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;
	private boolean isInviteFromMe;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public boolean isInviteFromMe() {
		return isInviteFromMe;
	}

	public void setInviteFromMe(boolean isInviteFromMe) {
		this.isInviteFromMe = isInviteFromMe;
	}

	/**
	 * Stored in the status column as the ordinal, so new values go at the end.
	 */
	public enum InviteMesageStatus {
		/** 收到的申请，尚未处理 */
		BEAPPLYED,
		/** 已同意 */
		AGREED
	}
}
