/* Stand-in for the chat SDK's TextMessageBody: the text of a text message. */
package com.easemob.chat;

/**
 * 文本消息体
 */
public class TextMessageBody {

	/**
	 * The SDK's class extends MessageBody; this one has no superclass.
	 */
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
