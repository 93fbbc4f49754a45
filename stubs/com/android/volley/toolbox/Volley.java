/* Stand-in for the Volley fork's Volley: builds and starts a RequestQueue. */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	/** A started queue over HttpURLConnection. */
	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, null);
	}

	/** A started queue sending its requests through the given stack (HurlStack when null). */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		// Unlike Volley, no DiskBasedCache is set up.
		RequestQueue queue = new RequestQueue(stack == null ? new HurlStack() : stack);
		queue.start();
		return queue;
	}
}
