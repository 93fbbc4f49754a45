/* Stand-in for the chat SDK's EaseMobException: a chat call that failed. */
package com.easemob.exceptions;

/**
 * 环信操作异常
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
