/*
 * Wraps a ready-made View as one row, clickable unless the two-argument constructor or
 * setClickable says otherwise.
 */
package com.pelsalio.tq.doctor.ui.model;

import android.view.View;

/**
 * 以一个现成的View作为一行
 */
public class ViewItem implements IListItem {

	/**
	 * getView returns this view as it is; the item never inflates or replaces it.
	 */
	private View mView;
	private boolean mClickable = true;

	public ViewItem(View view) {
		this.mView = view;
	}

	public ViewItem(View view, boolean clickable) {
		this.mView = view;
		this.mClickable = clickable;
	}

	public View getView() {
		return mView;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}
}
