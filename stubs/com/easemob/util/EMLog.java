/* Stand-in for the chat SDK's EMLog: writes to the Android log. */
package com.easemob.util;

import android.util.Log;

/**
 * 环信日志
 */
public class EMLog {

	private EMLog() {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
