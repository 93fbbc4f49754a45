/*
 * Stand-in for the chat SDK's EMGroupManager. Part of the in-process chat stand-in: every group,
 * its members and the group events waiting for each account are held in memory for the life of
 * the process, so an account that signs in later sees the groups, invitations and applications
 * that others made for it.
 */
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群组管理
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** Every group, by id, in the order they were made. */
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	/** Group events not yet handed to a listener, by the account they are for. */
	private final Map<String, List<GroupEvent>> heldEvents = new HashMap<String, List<GroupEvent>>();

	private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	/** One group event, told to a listener. */
	private interface GroupEvent {
		void tell(EMGroupChangeListener listener);
	}

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * 加载全部群. Groups are always held in memory, so there is nothing to read in.
	 */
	public void loadAllGroups() {
	}

	/**
	 * 当前用户所在的全部群
	 */
	public List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (this) {
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(me)) {
					mine.add(group);
				}
			}
		}
		return mine;
	}

	/**
	 * 当前用户所在的某个群, 不在群中或群不存在时为 null
	 */
	public EMGroup getGroup(String groupId) {
		String me = EMChatManager.getInstance().getCurrentUser();
		EMGroup group = groupById(groupId);
		if (group == null || !group.getMembers().contains(me)) {
			return null;
		}
		return group;
	}

	/**
	 * 获取任意一个群 (包括当前用户不在的群)
	 */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return findGroup(groupId);
	}

	/**
	 * 创建公开群, 当前用户为群主. members 直接成为成员, 并各收到一条加群邀请.
	 *
	 * @param needApprovalRequired 其他人加入是否要群主同意
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
			int maxUsers) throws EaseMobException {
		return createGroup(groupName, desc, members, true, needApprovalRequired, maxUsers);
	}

	/**
	 * 创建私有群, 当前用户为群主, 只能经邀请加入. members 直接成为成员, 并各收到一条加群邀请.
	 *
	 * @param allowInvite 成员能否邀请别人; this stand-in has no invitation call, so only the owner
	 *                    ever brings people in
	 */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite,
			int maxUsers) throws EaseMobException {
		return createGroup(groupName, desc, members, false, true, maxUsers);
	}

	private EMGroup createGroup(String groupName, String desc, String[] members, boolean isPublic,
			boolean membersOnly, int maxUsers) throws EaseMobException {
		final String owner = EMChatManager.getInstance().getCurrentUser();
		final EMGroup group = new EMGroup(UUID.randomUUID().toString(), groupName, desc, owner, isPublic,
				membersOnly, maxUsers);
		for (String member : members) {
			if (group.isFull()) {
				throw new EaseMobException("群成员已满");
			}
			group.addMember(member);
		}
		synchronized (this) {
			groups.put(group.getGroupId(), group);
		}
		for (String member : group.getMembers()) {
			if (member.equals(owner)) {
				continue;
			}
			hold(member, new GroupEvent() {
				@Override
				public void tell(EMGroupChangeListener listener) {
					listener.onInvitationReceived(group.getGroupId(), group.getGroupName(), owner, "");
				}
			});
		}
		return group;
	}

	/**
	 * 当前用户直接加入一个群 (不需要群主同意的群)
	 */
	public void joinGroup(String groupId) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		EMGroup group = findGroup(groupId);
		if (group.isFull()) {
			throw new EaseMobException("群成员已满");
		}
		group.addMember(me);
	}

	/**
	 * 当前用户申请加入一个群, 群主收到申请
	 */
	public void applyJoinToGroup(String groupId, final String reason) throws EaseMobException {
		final String me = EMChatManager.getInstance().getCurrentUser();
		final EMGroup group = findGroup(groupId);
		hold(group.getOwner(), new GroupEvent() {
			@Override
			public void tell(EMGroupChangeListener listener) {
				listener.onApplicationReceived(group.getGroupId(), group.getGroupName(), me, reason);
			}
		});
	}

	/**
	 * 群主同意 username 的加群申请, 申请人成为成员并收到通知
	 */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		// This stub does not check that the signed-in user owns the group, while the SDK's server
		// refuses an acceptance from anyone but an owner or admin.
		final String me = EMChatManager.getInstance().getCurrentUser();
		final EMGroup group = findGroup(groupId);
		if (group.isFull()) {
			throw new EaseMobException("群成员已满");
		}
		group.addMember(username);
		hold(username, new GroupEvent() {
			@Override
			public void tell(EMGroupChangeListener listener) {
				listener.onApplicationAccept(group.getGroupId(), group.getGroupName(), me);
			}
		});
	}

	/**
	 * 添加群组变化监听. Events held for the signed-in account are then told to it, on the main
	 * thread.
	 */
	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
		deliverHeldEvents();
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		listeners.remove(listener);
	}

	synchronized EMGroup groupById(String groupId) {
		return groups.get(groupId);
	}

	private EMGroup findGroup(String groupId) throws EaseMobException {
		EMGroup group = groupById(groupId);
		if (group == null) {
			throw new EaseMobException("群组不存在");
		}
		return group;
	}

	/**
	 * Keeps an event for an account; if that account is the signed-in one and a listener is
	 * there, it is told at once.
	 */
	private void hold(String account, GroupEvent event) {
		synchronized (this) {
			List<GroupEvent> events = heldEvents.get(account);
			if (events == null) {
				events = new ArrayList<GroupEvent>();
				heldEvents.put(account, events);
			}
			events.add(event);
		}
		deliverHeldEvents();
	}

	/**
	 * Tells the group change listeners, on the main thread, the events held for the signed-in
	 * account. With no listener the events stay held.
	 */
	void deliverHeldEvents() {
		String me = EMChatManager.getInstance().getCurrentUser();
		final List<GroupEvent> events;
		synchronized (this) {
			if (me == null || listeners.isEmpty() || !heldEvents.containsKey(me)) {
				return;
			}
			events = heldEvents.remove(me);
		}
		final List<EMGroupChangeListener> targets = new ArrayList<EMGroupChangeListener>(listeners);
		EMChatManager.postToMain(new Runnable() {
			@Override
			public void run() {
				for (GroupEvent event : events) {
					for (EMGroupChangeListener listener : targets) {
						event.tell(listener);
					}
				}
			}
		});
	}
}
