/* Stand-in for the Volley fork's HttpStack: the hook a RequestQueue sends each request through. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;

public interface HttpStack {

	/**
	 * Performs the request and returns whatever the server answered, any status. Throws
	 * IOException when no answer came.
	 */
	NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
