/*
 * Size helpers that need no Context for dp. dpToPixel uses the system resources' density: 8 dp at
 * density 2 gives 16 + 0.5, which truncates to 16.
 */
package com.pelsalio.tq.doctor.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 界面尺寸换算
 */
public class UIUtil {

	/** dp转像素,按系统屏幕密度 */
	public static int dpToPixel(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** 窗口宽度(像素) */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's metrics through the Activity's WindowManager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
