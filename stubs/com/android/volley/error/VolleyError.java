/* Stand-in for the Volley fork's VolleyError: the base of every request failure, carrying the HTTP answer when there was one. */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

@SuppressWarnings("serial")
public class VolleyError extends Exception {

	/** The server's answer for an HTTP error status; null when there was none. */
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}
}
