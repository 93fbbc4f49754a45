/* Stand-in for the chat SDK's EMConnectionListener: told when the chat connection is up or lost. */
package com.easemob;

/**
 * 聊天服务器连接监听
 */
public interface EMConnectionListener {

	void onConnected();

	/**
	 * @param error 错误码, 例如 -1023 帐号已被移除, -1014 帐号在其他设备登录
	 */
	void onDisconnected(int error);
}
