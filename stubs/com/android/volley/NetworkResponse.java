/* Stand-in for the Volley fork's NetworkResponse: the status code, body and headers of one HTTP answer. */
package com.android.volley;

import java.util.Map;

public class NetworkResponse {

	/** HTTP status code. */
	public final int statusCode;

	/** Raw body, never null (an empty array when the server sent nothing). */
	public final byte[] data;

	/** Response headers; names are matched without regard to case. */
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
