/* Stand-in for the Volley fork's HurlStack: an HttpStack over HttpURLConnection. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HurlStack implements HttpStack {

	private static final int TIMEOUT_MS = 15000;

	@Override
	public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
		HttpURLConnection connection = openConnection(new URL(request.getUrl()));
		try {
			// Fixed 15-second timeouts; Volley's HurlStack takes them from the request's retry
			// policy.
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// Every method but POST goes out as GET; Volley's HurlStack also sends PUT, DELETE and
			// others.
			if (request.getMethod() == Request.Method.POST) {
				connection.setRequestMethod("POST");
				writeBody(connection, request);
			} else {
				connection.setRequestMethod("GET");
			}

			int statusCode = connection.getResponseCode();
			if (statusCode == -1) {
				throw new IOException("Could not retrieve response code from HttpURLConnection.");
			}
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new NetworkResponse(statusCode, readAll(in), headers);
		} finally {
			connection.disconnect();
		}
	}

	protected HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	/** Writes request.getBody(), if any, with request.getBodyContentType(). */
	protected void writeBody(HttpURLConnection connection, Request<?> request) throws IOException, AuthFailureError {
		byte[] body = request.getBody();
		if (body == null) {
			return;
		}
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", request.getBodyContentType());
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in == null) {
			return bytes.toByteArray();
		}
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
