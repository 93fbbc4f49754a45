/* Stand-in for the Volley fork's RequestQueue: runs requests through an HttpStack on worker threads and delivers results on the main thread. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private static final int THREAD_POOL_SIZE = 4;

	/** Chooses the requests cancelAll(RequestFilter) cancels. */
	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	private final HttpStack mStack;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** Requests added and not yet delivered. */
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

	private ExecutorService mExecutor;

	/**
	 * Takes the stack directly and keeps no response cache; Volley's queue takes a Cache and a
	 * Network.
	 */
	public RequestQueue(HttpStack stack) {
		mStack = stack;
	}

	/** Starts the worker threads; requests added before this wait for it. */
	public synchronized void start() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "volley-worker");
					t.setDaemon(true);
					return t;
				}
			});
			for (Request<?> request : mCurrentRequests) {
				submit(request);
			}
		}
	}

	public synchronized <T> Request<T> add(Request<T> request) {
		mCurrentRequests.add(request);
		if (mExecutor != null) {
			submit(request);
		}
		return request;
	}

	/** Cancels every pending request whose tag equals the given one. */
	public void cancelAll(final Object tag) {
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return tag.equals(request.getTag());
			}
		});
	}

	public void cancelAll(RequestFilter filter) {
		List<Request<?>> requests;
		synchronized (this) {
			requests = new ArrayList<Request<?>>(mCurrentRequests);
		}
		for (Request<?> request : requests) {
			if (filter.apply(request)) {
				request.cancel();
			}
		}
	}

	private void submit(final Request<?> request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private synchronized void finish(Request<?> request) {
		mCurrentRequests.remove(request);
	}

	/** Worker thread: HTTP call, status check and parsing. */
	private <T> void perform(Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		Response<T> response;
		try {
			NetworkResponse networkResponse = mStack.performRequest(request);
			// Any non-2xx status becomes a plain VolleyError and is never retried; Volley's
			// BasicNetwork retries by the request's RetryPolicy and raises subclasses such as
			// AuthFailureError or ServerError.
			if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
				throw new VolleyError(networkResponse);
			}
			response = request.parseNetworkResponse(networkResponse);
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (IOException e) {
			// Timeouts also end here; Volley reports them as TimeoutError.
			response = Response.error(new NoConnectionError(e));
		} catch (RuntimeException e) {
			response = Response.error(new VolleyError(e));
		}
		deliver(request, response);
	}

	private <T> void deliver(final Request<T> request, final Response<T> response) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (response.isSuccess()) {
					request.deliverResponse(response.result);
				} else {
					request.deliverError(response.error);
				}
			}
		});
	}
}
