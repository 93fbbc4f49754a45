/* Stand-in for the Volley fork's Response: a parsed result or an error, plus the listener interfaces. */
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

	/** Called on the main thread with a parsed result. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Called on the main thread when a request fails. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	public final T result;

	public final Cache.Entry cacheEntry;

	public final VolleyError error;

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}
}
