/*
 * Overrides only HurlStack's body-writing step, so connection setup and response reading are
 * unchanged. For a MultiPartRequest it writes every string field and then every file, opening each
 * part with a boundary line, and ends the body with the boundary followed by two dashes. write
 * encodes all headers and values as UTF-8, and copy streams file bytes in 8192-byte chunks.
 */
package com.pelsalio.tq.doctor.network.multipart;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HurlStack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 上传用的 HttpStack：MultiPartRequest 的字符串和文件按 multipart/form-data 写入请求体，
 * 其它请求照常由 HurlStack 发送。
 */
public class MultiPartStack extends HurlStack
{

	private static final String LINE_END = "\r\n";

	private static final String CHARSET = "UTF-8";

	@Override
	protected void writeBody(HttpURLConnection connection, Request<?> request) throws IOException, AuthFailureError
	{
		// A request that is not multipart gets HurlStack's own body handling unchanged.
		if (!(request instanceof MultiPartRequest))
		{
			super.writeBody(connection, request);
			return;
		}
		MultiPartRequest multiPart = (MultiPartRequest) request;
		// A fresh boundary per request, "----" plus the 32 hex digits of a UUID without dashes,
		// makes a clash with part content unlikely.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

		// The Content-Type with this boundary must be set before getOutputStream, because
		// HttpURLConnection cannot change headers once the body stream is open.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = new BufferedOutputStream(connection.getOutputStream());
		try
		{
			Map<String, String> strings = multiPart.getStringUploads();
			if (strings != null)
			{
				for (Map.Entry<String, String> entry : strings.entrySet())
				{
					write(out, "--" + boundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(out, "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END);
					// A null value is sent as an empty field rather than the text null.
					write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
				}
			}
			Map<String, File> files = multiPart.getFileUploads();
			if (files != null)
			{
				for (Map.Entry<String, File> entry : files.entrySet())
				{
					File file = entry.getValue();
					// The type is guessed from the name's extension only, not from the file's
					// content. A null guess falls back to application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(file.getName());
					write(out, "--" + boundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
					copy(file, out);
					// This line end separates the file's bytes from the next boundary line.
					write(out, LINE_END);
				}
			}
			// The closing boundary, with its trailing two dashes, marks the last part as complete.
			write(out, "--" + boundary + "--" + LINE_END);
		} finally
		{
			// Closing the buffered stream flushes any bytes still held and closes the connection's
			// output stream. It runs even when a write has thrown.
			out.close();
		}
	}

	private static void write(OutputStream out, String text) throws IOException
	{
		out.write(text.getBytes(CHARSET));
	}

	private static void copy(File file, OutputStream out) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at end of file. Only count bytes are written from each read, because
			// the last chunk is usually shorter than the buffer.
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
		} finally
		{
			in.close();
		}
	}
}
