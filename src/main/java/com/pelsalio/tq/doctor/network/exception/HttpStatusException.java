/*
 * Unchecked exception that carries an HTTP status code and an optional message, kept separately
 * from the exception's own message.
 */
package com.pelsalio.tq.doctor.network.exception;

public class HttpStatusException extends RuntimeException
{

	private static final long serialVersionUID = 7279570559145998859L;
	
	private final int statusCode;
	private final String msg;
	
	public HttpStatusException(int statusCode)
	{
		// Leaves msg null.
		this(statusCode, null);
	}

	public HttpStatusException(int statusCode, String msg)
	{
		super();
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
