/*
 * Base activity that gives every screen the same lifecycle. onCreate hides the title bar,
 * registers with AppManager and sets the subclass layout, then injects views and calls onCreateNew
 * and initData before registering a broadcast receiver for the actions from getBroadActions.
 * onDestroy undoes this work: it dismisses the loading dialog, stops the per-activity worker
 * thread, cancels requests and drops the UI handler. The loading dialog shared through
 * DialogControl is shown and hidden only between onCreate and onDestroy. A static helper switches
 * MIUI V6 status bar text colour through reflection.
 */
package com.pelsalio.tq.doctor.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.AppManager;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.network.RequestManager;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.DialogControl;
import com.pelsalio.tq.doctor.ui.dialog.LoadingDialog;
import com.pelsalio.tq.doctor.umeng.UPushMgr;
import com.pelsalio.tq.doctor.util.BuildProperties;
import com.pelsalio.tq.doctor.util.SystemBarTintManager;
import com.easemob.applib.controller.HXSDKHelper;
import com.lidroid.xutils.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CWActivity extends FragmentActivity implements
		DialogControl {
	private SystemBarTintManager tintManager;
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	protected boolean isResume = false;
	protected boolean isStop = false;
	protected boolean isDestroy = false;
	protected RequestManager requestManager = RequestManager.getInstance();
	/**
	 * Empty by default, so no receiver is registered; subclasses can add actions here in
	 * onCreateNew or initData, which run before registerReceiver.
	 */
	protected List<String> actions = new ArrayList<String>();
	private ExecutorService singleThreadPool;

	/**
	 * Forwards every matching broadcast to onReceiveBroad, so subclasses override a method instead
	 * of building their own receiver.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroad(context, intent);
		}
	};

	protected CWActivity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		UPushMgr.getPushAgent(this).onAppStart();
		_isVisible = true;
		if (getActionBar() != null)
			getActionBar().hide();
		setContentView(getLayoutId());
		// Runs after setContentView so that annotated fields find the inflated views.
		ViewUtils.inject(this);

		onCreateNew(savedInstanceState);
		initData();
		registerReceiver();
		// Created last, so postRunnable called from onCreateNew or initData returns false.
		uiHandler = new Handler();
	}

	@TargetApi(19)
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(getStatusBarColor());
			setStatusBarTextColor(this, this.getStatusBarType());
		}
	}

	protected int getStatusBarType() {
		return 1;
	}

	protected int getStatusBarColor() {
		return getColor(android.R.color.white);
	}

	/**
	 * 针对小米手机MIUI V6,调整statusbar字体颜色
	 * 
	 * @param context
	 * @param type
	 *            0,淡色字体; 1,深色字体; 其余值,清除深色字体
	 * */
	public static void setStatusBarTextColor(Activity context, int type) {
		// On any other ROM nothing changes, and a failed lookup of the MIUI class, field or method
		// also changes nothing because the exception is swallowed.
		if (isMiUIV6()) {
			Window window = context.getWindow();
			Class<? extends Window> clazz = window.getClass();
			try {
				int tranceFlag;
				int darkModeFlag;
				Class<?> layoutParams = Class
						.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams
						.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
				tranceFlag = field.getInt(layoutParams);
				field = layoutParams
						.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags",
						int.class, int.class);
				if (type == 0) {
					// 状态栏透明,淡色字体
					setExtraFlagsMethod.invoke(window, tranceFlag, tranceFlag);
				} else if (type == 1) {
					// 状态栏透明且深色字体
					setExtraFlagsMethod.invoke(window, tranceFlag
							| darkModeFlag, tranceFlag | darkModeFlag);
				} else {
					// 清除深色字体
					setExtraFlagsMethod.invoke(window, 0, darkModeFlag);
				}
			} catch (Exception e) {

			}
		}
	}

	/** 是否是Miui6.0的版本 */
	private static boolean isMiUIV6() {
		try {
			final BuildProperties prop = BuildProperties.newInstance();
			String miui = prop.getProperty(KEY_MIUI_VERSION_NAME, "");
			// Exact match only, so a missing property (default empty string) or any other version
			// name yields false.
			if ("V6".equals(miui)) {
				return true;
			}
		} catch (final IOException e) {
			return false;
		}
		return false;
	}

	/** 注册广播 */
	private void registerReceiver() {
		List<String> actions = getBroadActions();
		// Returns without registering when the list is null or empty. onDestroy applies the same
		// test before unregistering, so getBroadActions must give the same answer at both times,
		// or unregisterReceiver throws for a receiver that was never registered.
		if (actions == null || !(actions.size() > 0)) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (int i = 0; i < actions.size(); i++) {
			filter.addAction(actions.get(i));
		}
		registerReceiver(receiver, filter);
	}

	/** 初始化数据 */
	protected void initData() {

	}

	/** 获取布局资源id */
	protected abstract int getLayoutId();

	/** onCreate() 之后调用 */
	protected abstract void onCreateNew(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		List<String> actions = getBroadActions();
		if (actions != null && actions.size() > 0) {
			unregisterReceiver(receiver);
		}
		isDestroy = true;
		// Runs before _isVisible is cleared, because hideLoadDialog does nothing once the flag is
		// false.
		hideLoadDialog();
		_isVisible = false;
		// shutdown stops new submissions but lets queued tasks finish.
		if (singleThreadPool != null)
			singleThreadPool.shutdown();
		super.onDestroy();
		requestManager.cancelAll();
		AppManager.getAppManager().finishActivity(this);
		// From here on postRunnable returns false instead of posting.
		uiHandler = null;
	}

	@Override
	protected void onResume() {
		isResume = true;
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();
	}

	/**
	 * 接收广播
	 * 
	 * @param context
	 * @param intent
	 */
	protected void onReceiveBroad(Context context, Intent intent) {
	}

	/**
	 * 获取需要注册的广播名
	 * 
	 * @return
	 */
	protected List<String> getBroadActions() {
		return actions;
	}

	/**
	 * 切换内容区域的Fragment
	 * 
	 * @param resView
	 * @param targetFragment
	 */
	public void changeFragment(int resView, CWFragment targetFragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Replaces whatever fragment is in the container and tags the new one with its class name,
		// so it can later be looked up by that name.
		transaction.replace(resView, targetFragment, targetFragment.getClass()
				.getName());

		transaction.commit();
	}

	private Handler uiHandler;

	public boolean postRunnable(Runnable runnable) {
		// The handler exists only from the end of onCreate until onDestroy; outside that window
		// the runnable is dropped and false is returned.
		if (uiHandler != null) {
			return uiHandler.post(runnable);
		}
		return false;
	}

	/** 提交新的任务 */
	public void execTaskInSingleThreadPool(Runnable runnable) {
		// Created on first use, one per activity, and shut down at destroy. Tasks run one at a time in
		// submission order.
		if (singleThreadPool == null) {
			singleThreadPool = Executors.newSingleThreadExecutor();
		}
		// After onDestroy the pool is shut down, so submitting a task then makes execute throw
		// RejectedExecutionException.
		singleThreadPool.execute(runnable);
	}

	protected void onPressBack() {
		// Hides the soft keyboard for the focused view before going back.
		AppConfig.hideSoftKeyboard(getCurrentFocus());
		onBackPressed();
	}

	// ===================================================加载对话框========================================
	private boolean _isVisible;
	/**
	 * One dialog per activity, built lazily by showLoadDialog and reset to null when hidden, so
	 * each show after a hide builds a new one.
	 */
	private LoadingDialog _waitDialog;

	/** 显示加载对话框 */
	@Override
	public LoadingDialog showLoadDialog() {
		return showLoadDialog(R.string.loading);
	}

	/** 显示加载对话框 */
	@Override
	public LoadingDialog showLoadDialog(int resid) {
		return showLoadDialog(getString(resid));
	}

	/** 显示加载对话框 */
	@Override
	public LoadingDialog showLoadDialog(String message) {
		LoadingDialog result = null;
		// Returns null without showing anything when the activity is not between onCreate and
		// onDestroy, or when building the dialog failed.
		if (_isVisible) {
			if (_waitDialog == null) {
				try {
					_waitDialog = new LoadingDialog(this,
							R.style.dialog_loading);
				} catch (Exception e) {
				}
			}
			if (_waitDialog != null) {
				// A dialog that is already showing is reused, with only its message replaced.
				_waitDialog.setMessage(message);
				_waitDialog.show();
			}
			result = _waitDialog;
		}
		return result;
	}

	/** 隐藏加载对话框 */
	@Override
	public void hideLoadDialog() {
		if (_isVisible && _waitDialog != null) {
			try {
				_waitDialog.dismiss();
				// Cleared only after a successful dismiss; if dismiss throws, the old dialog is
				// kept and reused by the next show.
				_waitDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
