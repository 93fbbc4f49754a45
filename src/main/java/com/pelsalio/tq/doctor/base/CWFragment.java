/*
 * Base fragment that builds its view in a fixed order and forwards clicks and loading dialogs to
 * the host. Subclasses inflate in inflaterView, find their views in initWidget after xUtils has
 * injected the annotated fields, and load in initData. Clicks on views that use the fragment as
 * their listener arrive in widgetClick.
 */
package com.pelsalio.tq.doctor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tq.doctor.ui.dialog.LoadingDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment基类,CWActivity的对应
 * <p>
 * Must be hosted by a CWActivity, which mActivity holds from onAttach on; the loading dialog is
 * the host's. Each time the view is created: inflaterView, then injection of the annotated
 * fields, then initWidget, then initData.
 */
public abstract class CWFragment extends Fragment implements View.OnClickListener {

	protected CWActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException for a host of any other type. mActivity is null before this
		// runs.
		mActivity = (CWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		// Injection must come after inflation and before initWidget, so that annotated fields are
		// already set inside it.
		ViewUtils.inject(this, view);
		initWidget(view);
		initData();
		return view;
	}

	/** 创建布局 */
	protected abstract View inflaterView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle);

	/** 初始化控件,布局注入之后调用 */
	protected void initWidget(View parentView) {
	}

	/** 初始化数据,initWidget之后调用 */
	protected void initData() {
	}

	/** 控件点击,onClick转到这里 */
	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 切换本Fragment内的子Fragment
	 * 
	 * @param resView
	 * @param targetFragment
	 */
	public void changeFragment(int resView, CWFragment targetFragment) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// The target's class name is used as the tag, so findFragmentByTag with that name returns
		// the current child. commit runs asynchronously and throws IllegalStateException once the
		// host state is saved.
		transaction.replace(resView, targetFragment, targetFragment.getClass()
				.getName());
		transaction.commit();
	}

	/** 显示加载对话框 */
	protected LoadingDialog showLoadDialog(int resid) {
		// Works only while attached, because mActivity is set in onAttach.
		return mActivity.showLoadDialog(resid);
	}

	/** 隐藏加载对话框 */
	protected void hideWaitDialog() {
		mActivity.hideLoadDialog();
	}
}
