/*
 * Shows short toasts from text or a string resource. Toast needs a thread with a Looper, normally
 * the main thread.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    /**
     * 短时提示一段文字
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时提示一个字符串资源
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
