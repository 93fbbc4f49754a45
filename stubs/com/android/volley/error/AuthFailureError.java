/* Stand-in for the Volley fork's AuthFailureError: thrown while a request's headers or body are built. */
package com.android.volley.error;

@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

	public AuthFailureError() {
	}

	public AuthFailureError(String message) {
		super(message);
	}
}
