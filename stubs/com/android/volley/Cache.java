/* Stand-in for the Volley fork's Cache: only its Entry, which HttpHeaderParser.parseCacheHeaders fills and Response.success keeps. */
package com.android.volley;

import java.util.Map;

public interface Cache {

	/** What a response carries for caching: its body, ETag and headers. */
	class Entry {
		/**
		 * No ttl or softTtl, unlike Volley.
		 */
		public byte[] data;
		public String etag;
		public Map<String, String> responseHeaders;
	}
}
