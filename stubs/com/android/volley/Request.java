/* Stand-in for the Volley fork's Request: one HTTP call with its method, url, tag, headers, body and the hooks a RequestQueue drives. */
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	/** HTTP methods. */
	public interface Method {
		/**
		 * Only GET and POST; Volley also defines PUT, DELETE and others.
		 */
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;

	private final String mUrl;

	private final Response.ErrorListener mErrorListener;

	private Object mTag;

	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Tag used by RequestQueue.cancelAll(Object). */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/** After this, neither the listener nor the error listener is called. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** Extra request headers. Called on the worker thread. */
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** Body sent with a POST, or null for none. Called on the worker thread. */
	public byte[] getBody() throws AuthFailureError {
		return null;
	}

	public String getBodyContentType() {
		// Volley's default is form-urlencoded with UTF-8.
		return "application/octet-stream";
	}

	/** Turns the HTTP answer into a result or an error. Called on the worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Hands a result to its listener. Called on the main thread. */
	protected abstract void deliverResponse(T response);

	/** Hands an error to the error listener. Called on the main thread. */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
