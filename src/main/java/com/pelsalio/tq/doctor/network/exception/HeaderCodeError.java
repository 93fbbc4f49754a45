/*
 * Carries the server's header code alongside its message. The constructor passes msg to
 * VolleyError as well as storing it, which is why getMessage and getMsg return the same text.
 */
package com.pelsalio.tq.doctor.network.exception;

import com.android.volley.error.VolleyError;

/**
 * 服务器在 Header(HTTP_HEADER_CODE / HTTP_HEADER_MSG)中返回的非 200 结果。
 * getMessage() 与 getMsg() 都是服务器的提示信息。
 */
public class HeaderCodeError extends VolleyError
{

	private static final long serialVersionUID = 1L;

	private final int statusCode;
	private final String msg;

	public HeaderCodeError(int statusCode, String msg)
	{
		super(msg);
		this.statusCode = statusCode;
		this.msg = msg;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getMsg()
	{
		return msg;
	}
}
