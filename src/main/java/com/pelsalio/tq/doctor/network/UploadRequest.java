/*
 * Sends multipart uploads of files and string fields through one Volley queue shared by every
 * instance. The response passes a header check before its body is decoded into a String. A custom
 * status header other than 200 becomes a HeaderCodeError. If that status is in the 400–599 range,
 * deliverError also maps it to a message and logs it, after the caller's error listener has run.
 */
package com.pelsalio.tq.doctor.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.exception.HeaderCodeError;
import com.pelsalio.tq.doctor.network.exception.HttpStatusException;
import com.pelsalio.tq.doctor.network.multipart.MultiPartStack;
import com.pelsalio.tq.doctor.network.multipart.MultiPartStringRequest;
import com.pelsalio.tq.doctor.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class UploadRequest
{

	/**
	 * Static, so every upload in the process shares it. It is built on first use from the
	 * application context with a MultiPartStack.
	 */
	private static RequestQueue mSingleQueue;

	private WeakReference<CWActivity> activityRef;

	private boolean isDialog = false;

	/**
	 * context must be a non-null CWActivity, since the cast on the weak reference line throws for
	 * any other Context.
	 */
	public UploadRequest(Context context, boolean isDialog)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("MultipartRequest context can not be null");
		}
		// 使用 MultiPartStack 提交上传，所有上传共用一个队列
		if (mSingleQueue == null)
			mSingleQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());

		this.activityRef = new WeakReference<CWActivity>((CWActivity)context);
		
		this.isDialog = isDialog;
		showDialog();
	}

	//图片文件上传
	@SuppressWarnings("unused")
	public void upload(String url, final Map<String, String> params,
			final Map<String, File> files,
			Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		if (TextUtils.isEmpty(url))
		{
			throw new IllegalArgumentException(
					"MultipartRequest url can not be null");
		}

		// Both maps are captured by reference and read by the queue when it builds the body, so
		// later changes to them show up in the upload.
		MultiPartStringRequest request = new MultiPartStringRequest(com.android.volley.Request.Method.POST, url, listener, errorListener)
		{

			@Override
			public Map<String, File> getFileUploads()
			{
				return files;
			}

			@Override
			public Map<String, String> getStringUploads()
			{
				return params;
			}
			
			// Reads the status from the custom header rather than from the HTTP status line. A
			// non-empty message is run through JSONTokener, so a quoted JSON string value becomes
			// its plain text.
			protected void parseHeaders(NetworkResponse response) throws HeaderCodeError, JSONException
			{
				String headerCodeStr = response.headers.get("HTTP_HEADER_CODE").toString();
				int headerCode = Integer.parseInt(headerCodeStr);
				String headerMessage = response.headers.get("HTTP_HEADER_MSG");
				
				LogUtil.i("response headers = ", "headerCode = "+headerCode+", headerMessage = "+headerMessage);

				if (!headerMessage.equals(""))
					headerMessage = new JSONTokener(headerMessage).nextValue().toString();
				// Any code but 200 fails the whole response, even when the body is valid.
				if (headerCode != 200)
				{
					throw new HeaderCodeError(headerCode, headerMessage);
				}
			}
			
			// Decodes with the charset from the headers, or UTF-8 when none is given.
			protected String parseData(NetworkResponse response) throws UnsupportedEncodingException, JSONException
			{
				return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			}
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response)
			{
				// The header check runs first, so a bad header code never reaches body decoding;
				// encoding and JSON errors are wrapped as ParseError.
				try
				{
					parseHeaders(response);
					String parsed = parseData(response);
					return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				} catch (HeaderCodeError e)
				{
					e.printStackTrace();
					return Response.error(e);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					return Response.error(new ParseError(e));
				} catch (JSONException e)
				{
					e.printStackTrace();
					return Response.error(new ParseError(e));
				}
			}
			
			@Override
			protected void deliverResponse(String response)
			{
				super.deliverResponse(response);
				dismissDialog();
			}
			
			@Override
			public void deliverError(VolleyError error)
			{
				// The caller's error listener runs before the status mapping below, so it never
				// sees the mapped message.
				super.deliverError(error);
				
				if (error instanceof HeaderCodeError)
				{
					HeaderCodeError hce = (HeaderCodeError) error;
					if (hce != null)
					{
						int statusCode = hce.getStatusCode();
						// Example: a header code of 404 falls in range and logs "链接不存在"; 302 is a
						// HeaderCodeError but skips this mapping.
						if (statusCode >= 400 && statusCode < 600)
						{
							HttpStatusException excp = new HttpStatusException(statusCode, hce.getMsg());
							this.onHttpStatusCodeError(excp);
						}
					}
				}
				
				dismissDialog();
			}
			
			//错误处理
			public void onHttpStatusCodeError(HttpStatusException error)
			{
				// Codes with no case, such as 501, log an empty message.
				String msg = "";
				final int statusCode = error.getStatusCode();

				switch (statusCode)
				{
				case 400:
					msg = "请求语法错误";
					break;

				case 401:
					msg = "未授权";
					break;
					
				case 403:
					msg = "服务器拒绝请求";
					break;
					
				case 404:
					msg = "链接不存在";
					break;
					
				case 405:
					msg = "方法已禁用";
					break;
					
				case 408:
					msg = "请求超时";
					break;
					
				case 410:
					msg = "资源已经被删除";
					break;
				
				case 500:
					msg = "服务器内部错误";
					break;
				
				case 502:
					msg = "网关错误";
					break;
					
				case 503:
					msg = "服务器当前无法使用";
					break;
					
				case 504:
					msg = "网关超时";
					break;

				default:
					break;
				}
				
				LogUtil.e("http error", "error.msg = " + msg + ", statusCode = " + statusCode);
			}
		};
		mSingleQueue.add(request);
	}
	
	private void showDialog()
	{
	}
	
	private void dismissDialog()
	{
	}

}
