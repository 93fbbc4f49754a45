/* Stand-in for the chat SDK's EMGroupChangeListener: told of invitations, applications and changes in the user's groups. */
package com.easemob;

/**
 * 群组变化监听
 */
public interface EMGroupChangeListener {

	/** 收到加群邀请 */
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	/** 加群邀请被接受 */
	void onInvitationAccpted(String groupId, String inviter, String reason);

	/** 加群邀请被拒绝 */
	void onInvitationDeclined(String groupId, String invitee, String reason);

	/** 当前用户被移出群 */
	void onUserRemoved(String groupId, String groupName);

	/** 群被解散 */
	void onGroupDestroy(String groupId, String groupName);

	/** 群主收到加群申请 */
	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	/** 加群申请被同意 */
	void onApplicationAccept(String groupId, String groupName, String accepter);

	/** 加群申请被拒绝 */
	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
}
