package com.pelsalio.tq.doctor.network;

import com.android.volley.error.VolleyError;

/**
 * 网络请求回调(由 RequestUtil 在主线程调用)
 */
public abstract class CallBack {

	/**
	 * 请求成功
	 * 
	 * @param result
	 *            服务器返回的数据(json 字符串)
	 */
	protected abstract void onSuccess(String result);

	/**
	 * 请求失败；服务器以 Header 返回的错误为 HeaderCodeError，getMessage() 是服务器的提示
	 */
	protected abstract void onError(VolleyError error);

	/**
	 * 没有网络连接(只有 postNoNet、postNewQueue 与 upload 发出的请求会回调这里，其余请求走 onError)
	 */
	protected void noNet() {
	}
}
