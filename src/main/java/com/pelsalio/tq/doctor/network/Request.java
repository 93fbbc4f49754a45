/*
 * A Volley request that sends the string form of a RequestParams object as the body and delivers
 * the response body as a raw string. A response counts as successful only when the custom header
 * HTTP_HEADER_CODE is 200. Otherwise parseNetworkResponse turns it into a HeaderCodeError, and
 * deliverError logs 4xx and 5xx codes through onHttpStatusCodeError. Every request carries headers
 * built from the current Unix time in seconds.
 */
package com.pelsalio.tq.doctor.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.network.exception.HeaderCodeError;
import com.pelsalio.tq.doctor.network.exception.HttpStatusException;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.SecUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class Request extends JsonRequest<String> {

	private Context mContext;

	public Request(int method, String url, RequestParams params, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context) {
		// The params argument must not be null, because its toString() result becomes the request
		// body before anything else runs.
		super(method, url, params.toString(), listener, errorListener);

		mContext = context;

		onStart();
	}

	private void onStart() {

	}

	private void onFinish() {

	}

	@Override
	protected void deliverResponse(String response) {
		// The caller's listener receives the body first. onFinish runs only after that.
		super.deliverResponse(response);

		onFinish();
	}

	@Override
	public void deliverError(VolleyError error) {
		// The error listener is always notified before the status code is inspected and logged.
		super.deliverError(error);

		// 自定义Header异常
		if (error instanceof HeaderCodeError) {
			HeaderCodeError headerCodeError = (HeaderCodeError) error;
			if (headerCodeError != null) {
				int code = headerCodeError.getStatusCode();
				// 拦截4**，5**错误
				if (code >= 400 && code < 600) {
					HttpStatusException httpStatusException = new HttpStatusException(code, headerCodeError.getMsg());
					onHttpStatusCodeError(httpStatusException);
				}
			}
		}
		// 原生error
		else if (error.networkResponse != null) {
			int code = error.networkResponse.statusCode;
			String msg = error.getMessage();
			HttpStatusException httpStatusException = new HttpStatusException(code, msg);
			onHttpStatusCodeError(httpStatusException);
		}

		onFinish();
	}

	/**
	 * 统一处理网络错误
	 * 
	 * @param error
	 */
	public void onHttpStatusCodeError(HttpStatusException error) {
		String msg = "";
		int code = error.getStatusCode();
		// Codes not listed leave msg empty. A 418, for example, is logged as "error.msg = ,
		// statusCode = 418".
		switch (code) {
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
		}

		LogUtil.e("http error", "error.msg = " + msg + ", statusCode = " + code);

	}

	/**
	 * 解析网络返回的Headers
	 * 
	 * @param response
	 * @throws JSONException
	 * @throws HeaderCodeError
	 */
	@SuppressWarnings("deprecation")
	protected void parseHeaders(NetworkResponse response) throws HeaderCodeError, JSONException {
		// httpCode
		String httpCode = response.headers.get("HTTP_HEADER_CODE").toString();
		int code = Integer.parseInt(httpCode);
		// httpMsg
		String msg = response.headers.get("HTTP_HEADER_MSG");
		// 打印头信息
		LogUtil.i("response headers = ", "headerCode = " + code + ", headerMessage = " + msg);
		if (!msg.equals("")) {
			// The header message is treated as a JSON value and decoded. A quoted JSON string
			// loses its quotes and escapes. An empty message is kept as is.
			msg = new JSONTokener(msg).nextValue().toString();
		}
		// 非200抛出异常
		if (code != 200) {
			// The check is thrown before parseData runs, so the body of a non-200 header response
			// is never read.
			throw new HeaderCodeError(code, msg);
		}
	}

	/**
	 * 解析网络返回的Data
	 * 
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	protected String parseData(NetworkResponse response) throws UnsupportedEncodingException, JSONException {
		// The charset comes from the response's Content-Type header, with UTF-8 as the fallback.
		String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		return jsonString;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			parseHeaders(response);
			String jsonString = parseData(response);
			result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (HeaderCodeError e) {
			e.printStackTrace();
			// The HeaderCodeError is passed on unwrapped so that deliverError can recognise it by
			// type and read its code.
			result = Response.error(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * 增加Header
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerParams = new HashMap<String, String>();
		// The timestamp is in seconds, and the same value feeds both "key" and "t", so the
		// signature and the sent time always match.
		String timeTamp = String.valueOf(System.currentTimeMillis() / 1000);

		headerParams.put("key", SecUtil.getKey(timeTamp));
		headerParams.put("v", String.valueOf(AppConfig.getVersionCode()));
		headerParams.put("deviceid", AppConfig.getInstance().getMyUUID());
		headerParams.put("app", "android");
		headerParams.put("t", timeTamp);
		headerParams.put("type", "doctor");

		LogUtil.i("request headers = ", headerParams.toString());

		return headerParams;
	}
}
