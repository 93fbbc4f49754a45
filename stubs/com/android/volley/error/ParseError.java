/* Stand-in for the Volley fork's ParseError: the answer came but could not be turned into a result. */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

@SuppressWarnings("serial")
public class ParseError extends VolleyError {

	public ParseError(Throwable cause) {
		super(cause);
	}

	public ParseError(NetworkResponse response) {
		super(response);
	}
}
