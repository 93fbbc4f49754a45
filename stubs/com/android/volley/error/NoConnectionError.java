/* Stand-in for the Volley fork's NoConnectionError: no HTTP answer came (refused, unknown host, broken connection). */
package com.android.volley.error;

@SuppressWarnings("serial")
public class NoConnectionError extends VolleyError {

	public NoConnectionError(Throwable cause) {
		super(cause);
	}
}
