/* Stand-in for the Volley fork's HttpHeaderParser: reads the charset and cache details out of response headers. */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

	private static final String DEFAULT_CHARSET = "ISO-8859-1";

	/** The charset parameter of Content-Type, or HTTP's default ISO-8859-1 when there is none. */
	public static String parseCharset(Map<String, String> headers) {
		return parseCharset(headers, DEFAULT_CHARSET);
	}

	/** The charset parameter of Content-Type, or defaultCharset when there is none. */
	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim().replace("\"", "");
				}
			}
		}
		return defaultCharset;
	}

	/**
	 * Copies only body, ETag and headers, with no expiry from Cache-Control as in Volley.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = response.headers.get("ETag");
		entry.responseHeaders = response.headers;
		return entry;
	}
}
