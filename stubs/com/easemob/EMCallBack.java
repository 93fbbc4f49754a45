/* Stand-in for the chat SDK's EMCallBack: the result of a chat call that hands back no value. */
package com.easemob;

/**
 * 环信操作回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
