/* Stand-in for the chat SDK's EMNotifierEvent: one chat event and the data it carries. */
package com.easemob;

/**
 * 环信事件
 */
public class EMNotifierEvent {

	public enum Event {
		/** 新消息, data 为 EMMessage */
		EventNewMessage,
		/** 离线消息 */
		EventOfflineMessage,
		/** 会话列表变化 */
		EventConversationListChanged,
		/** 透传消息 */
		EventNewCMDMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
