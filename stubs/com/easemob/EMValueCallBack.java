/* Stand-in for the chat SDK's EMValueCallBack: the result of a chat call that hands back a value. */
package com.easemob;

/**
 * 带返回值的环信操作回调
 */
public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
