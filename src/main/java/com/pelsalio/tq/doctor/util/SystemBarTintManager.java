/*
 * Tints one window's status and navigation bars. Enable each bar first and then call setTintColor,
 * which only touches bars enabled before it. The enabled flags serve Android 5.0 and later, where
 * the window's own bar colours are set. The views added only on 4.4 serve older versions, and
 * where none was added setTintColor changes nothing.
 */
package com.pelsalio.tq.doctor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏、导航栏着色
 * <p>
 * From Android 5.0 the window colours the bars itself. On 4.4 the bars are made translucent and a
 * coloured view of the bar's size is laid under each, at the top and bottom of the window's decor
 * view. Before 4.4 nothing changes.
 */
public class SystemBarTintManager {

	private final Window mWindow;
	private boolean mStatusBarTintEnabled;
	private boolean mNavBarTintEnabled;
	private View mStatusBarTintView;
	private View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.mWindow = activity.getWindow();
	}

	/** 是否给状态栏着色 */
	@TargetApi(19)
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		// Only 4.4 exactly adds a view. Each call with true there adds another view, and passing
		// false removes none.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && enabled) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The framework's status_bar_height dimen is used; if it cannot be found the view is 0
			// px high.
			mStatusBarTintView = addTintView(barHeight("status_bar_height"), Gravity.TOP);
		}
	}

	/** 是否给导航栏着色 */
	@TargetApi(19)
	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && enabled) {
			int height = barHeight("navigation_bar_height");
			// No navigation bar (hardware keys): nothing to colour.
			if (height > 0) {
				mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				mNavBarTintView = addTintView(height, Gravity.BOTTOM);
			}
		}
	}

	/** 给已开启的栏设置颜色 */
	@TargetApi(21)
	public void setTintColor(int color) {
		// From 5.0 only the remembered flags matter, and no view is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mStatusBarTintEnabled) {
				mWindow.setStatusBarColor(color);
			}
			if (mNavBarTintEnabled) {
				mWindow.setNavigationBarColor(color);
			}
		} else {
			// The views are null unless their bar was enabled on 4.4.
			if (mStatusBarTintView != null) {
				mStatusBarTintView.setBackgroundColor(color);
			}
			if (mNavBarTintView != null) {
				mNavBarTintView.setBackgroundColor(color);
			}
		}
	}

	private View addTintView(int height, int gravity) {
		// The decor view lays out its children as a FrameLayout, so the gravity pins the view to
		// the top or bottom edge. Being added last, it draws above the content there.
		ViewGroup decor = (ViewGroup) mWindow.getDecorView();
		View view = new View(mWindow.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		decor.addView(view, params);
		return view;
	}

	/** 系统栏高度(像素),没有该资源为0 */
	private int barHeight(String name) {
		Resources res = mWindow.getContext().getResources();
		// getIdentifier returns 0 for an unknown name, which is why only a positive id is looked
		// up.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
