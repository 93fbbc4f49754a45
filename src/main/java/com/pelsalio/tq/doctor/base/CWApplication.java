/*
 * Keeps the application context in a static field for app-wide access and shows toasts with a
 * custom layout, skipping a repeat of the same text within two seconds.
 */
package com.pelsalio.tq.doctor.base;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tq.doctor.R;

public class CWApplication extends Application {
	private static long lastToastTime;
	private static String lastToast = "";
	private static Context _context;

	public static synchronized CWApplication context() {
		// Returns null until onCreate has stored the context.
		return (CWApplication) _context;
	}

	public static LocalBroadcastManager getLocalBroadManager() {
		return LocalBroadcastManager.getInstance(context());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();
	}

	/**
	 * 显示toast
	 * 
	 * @param message
	 */
	public static void showToast(String message) {
		getCustomToast(message);
	}

	public static void showToast(int resId) {
		getCustomToast(context().getString(resId));
	}

	private static void getCustomToast(String message) {
		// Null or empty text shows nothing.
		if (message == null || message.equalsIgnoreCase("")) {
			return;
		}
		long time = System.currentTimeMillis();
		if (message.equalsIgnoreCase(lastToast)) {
			// Repeats compare case-insensitively: if "Saved" shows at 1000 ms, "saved" at 2500 ms
			// is skipped, while at 3100 ms it shows. Math.abs also skips a repeat when the clock
			// moved backwards by up to two seconds.
			if (Math.abs(time - lastToastTime) <= 2000) {
				return;
			}
		}
		Toast toast = new Toast(context());
		View view = LayoutInflater.from(context()).inflate(
				R.layout.layout_toast, null);
		TextView tvMsg = (TextView) view
				.findViewById(R.id.tv_toast_msg);
		tvMsg.setText(message);
		toast.setView(view);
		toast.show();
		lastToast = message;
		lastToastTime = System.currentTimeMillis();
	}
}
