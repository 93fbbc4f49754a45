/*
 * The add methods collect form fields and files in two maps, which MultiPartStack reads back
 * through the getters while writing the body. All adds must therefore happen before the queue
 * sends the request. The response bytes are decoded to a String and given to the listener on
 * delivery.
 */
package com.pelsalio.tq.doctor.network.multipart;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 multipart/form-data 提交字符串和文件的请求，结果为字符串。
 * 请求体由 MultiPartStack 按 getStringUploads() 与 getFileUploads() 写出，所以要放进用 MultiPartStack 建的队列里。
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest
{

	private final Response.Listener<String> mListener;

	/**
	 * HashMap keeps no order, so parts may reach the server in any order. Adding the same name
	 * again replaces its earlier value.
	 */
	private final Map<String, String> mStringUploads = new HashMap<String, String>();

	private final Map<String, File> mFileUploads = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addStringUpload(String name, String value)
	{
		mStringUploads.put(name, value);
	}

	@Override
	public void addFileUpload(String param, File file)
	{
		mFileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads()
	{
		return mStringUploads;
	}

	@Override
	public Map<String, File> getFileUploads()
	{
		return mFileUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		String parsed;
		try
		{
			// Decodes using the charset named in Content-Type, or UTF-8 when the headers name
			// none.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			// If the named charset is unsupported, the platform default charset decodes the bytes
			// instead.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response)
	{
		// A null listener is allowed; the parsed response is then dropped.
		if (mListener != null)
		{
			mListener.onResponse(response);
		}
	}
}
