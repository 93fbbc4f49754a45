/* Stand-in for the chat SDK's EMEventListener: told of the chat events it registered for. */
package com.easemob;

/**
 * 环信事件监听
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
