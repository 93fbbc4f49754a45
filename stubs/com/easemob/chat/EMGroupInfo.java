/* Stand-in for the chat SDK's EMGroupInfo: the id and name of a group, as handed between screens. */
package com.easemob.chat;

import java.io.Serializable;

/**
 * 群的简要信息
 */
public class EMGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String groupId;
	private final String groupName;

	public EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
