package com.pelsalio.tq.doctor.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Owns a Volley RequestQueue and tags, adds and cancels requests on it. getInstance lazily creates
 * a shared instance from the static mContext, so init or the public constructor must run before
 * the first getInstance call. Each object made with the public constructor has its own queue,
 * separate from the shared instance, and requests added to one queue cannot be cancelled through
 * the other.
 */
public class RequestManager {

	public static final String TAG = "RequestManager";

	private static RequestManager instance;

	private RequestQueue mRequestQueue;
	
	public static Context mContext;//上下文
	
	public static void init(Context context){
		mContext = context;
	}

	public RequestManager(Context context){
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(mContext);
	}

	private RequestManager() {
		// Requires mContext to have been set beforehand.
		mRequestQueue = Volley.newRequestQueue(mContext);
	}

	public static RequestManager getInstance() {
		// The check is not synchronized, so concurrent first calls could each build a queue.
		if (instance == null) {
			instance = new RequestManager();
		}

		return instance;
	}

	/**
	 * 增加队列任务
	 * @param <T>
	 * 
	 * @param request
	 *            请求任务
	 * @param tag
	 *            请求标签
	 */
	public <T> void call(com.android.volley.Request<T> request, String tag) {
		// A null or empty tag falls back to TAG, so cancelAll() also cancels those requests.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		mRequestQueue.add(request);
	}

	/**
	 * 增加队列任务，使用默认标签
	 * @param <T>
	 * 
	 * @param request
	 *            请求任务
	 */
	public <T> void call(com.android.volley.Request<T> request) {
		request.setTag(TAG);
		mRequestQueue.add(request);
	}

	/**
	 * 根据tag标签取消任务
	 * 
	 * @param tag
	 *            请求标签
	 */
	public void cancel(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 取消使用默认标签的全部任务
	 */
	public void cancelAll() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(TAG);
		}
	}

	/**
	 * 根据过滤器取消任务
	 * 
	 * @param filter
	 */
	public void cancelAll(RequestQueue.RequestFilter filter) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(filter);
		}
	}
}
