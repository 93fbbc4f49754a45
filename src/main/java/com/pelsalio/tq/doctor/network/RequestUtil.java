/*
 * Wraps HTTP calls so that a caller gets its results through a single CallBack rather than through
 * listeners of the Volley library. Each request method stores the given callback in a field and
 * builds a request wired to one of three shared listeners that forward to that field. post and get
 * go through the shared RequestManager, postNewQueue builds its own RequestManager per call, and
 * upload hands off to UploadRequest. Only postNoNet, postNewQueue and upload route a
 * NoConnectionError to noNet.
 */
package com.pelsalio.tq.doctor.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.util.LogUtil;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具类
 * 
 */
public class RequestUtil
{

	/**
	 * Read by all three listeners and replaced by each request method, so responses from this
	 * instance reach the callback of the most recent call.
	 */
	private CallBack callback;

	private Response.Listener<String> listener = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
			// A null callback lets a request run with its result dropped.
			if (callback != null)
				callback.onSuccess(response);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			if (callback != null)
				callback.onError(error);
		}
	};

	/**
	 * Splits failures: a NoConnectionError goes to noNet and every other VolleyError goes to
	 * onError.
	 */
	private Response.ErrorListener errorNoNetListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			if (callback != null)
				if (error instanceof NoConnectionError)
				{
					callback.noNet();
				} else
				{
					callback.onError(error);
				}
		}
	};

	/**
	 * Each call returns a fresh instance with its own callback field.
	 */
	public static RequestUtil newInstance()
	{
		return new RequestUtil();
	}

	/**
	 * Posts through the shared RequestManager under the given tag; every failure, including no
	 * connection, reaches onError.
	 */
	public void post(String url, RequestParams params, CallBack callback,
			Context context, String tag)
	{
		LogUtil.i("http request url ", url);
		// params must be non-null, because toString is called on it for logging.
		LogUtil.i("http request params ", params.toString());
		this.callback = callback;
		Request request = new Request(com.android.volley.Request.Method.POST, url, params, listener,
				errorListener, context);
		RequestManager.getInstance().call(request, tag);
	}

	public void postNoNet(String url, RequestParams params, CallBack callback,
			Context context, String tag)
	{
		LogUtil.i("http request url ", url);
		LogUtil.i("http request params ", params.toString());
		this.callback = callback;
		Request request = new Request(com.android.volley.Request.Method.POST, url, params, listener,
				errorNoNetListener, context);
		RequestManager.getInstance().call(request, tag);
	}

	/**
	 * Uses a RequestManager built from the context for this call alone; with a null context
	 * nothing is sent and no callback method runs.
	 */
	public void postNewQueue(String url, RequestParams params,
			CallBack callback, Context context, String tag)
	{
		LogUtil.i("http request url ", url);
		LogUtil.i("http request params ", params.toString());
		LogUtil.i("http request context ", "" + context);
		this.callback = callback;
		if (context != null)
		{
			RequestManager mgr = new RequestManager(context);
			Request request = new Request(com.android.volley.Request.Method.POST, url, params,
					listener, errorNoNetListener, context);
			mgr.call(request, tag);
		}
	}

	/**
	 * Same as post but with the GET method.
	 */
	public void get(String url, RequestParams params, CallBack callback,
			Context context, String tag)
	{
		LogUtil.i("http request url ", url);
		LogUtil.i("http request params ", params.toString());
		this.callback = callback;
		Request request = new Request(com.android.volley.Request.Method.GET, url, params, listener,
				errorListener, context);
		RequestManager.getInstance().call(request, tag);
	}

	/**
	 * Sends a multipart POST through UploadRequest's own queue instead of RequestManager, with
	 * no-connection errors going to noNet; params must be non-null for the log line.
	 */
	public void upload(String url, Map<String, String> params,
			Map<String, File> files, CallBack callback, Context context,
			boolean isDialog, String tag)
	{
		LogUtil.i("http request url ", url);
		LogUtil.i("http request params ", params.toString());
		this.callback = callback;
		UploadRequest request = new UploadRequest(context, true);
		request.upload(url, params, files, listener, errorNoNetListener);
	}

}
