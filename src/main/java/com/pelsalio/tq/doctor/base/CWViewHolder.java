/*
 * Wraps a list item view and stores itself as the view's tag, so an adapter can recover the holder
 * from a recycled convertView.
 */
package com.pelsalio.tq.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

public class CWViewHolder {
	/** itemView布局 */
	private View view;

	public CWViewHolder(View view) {
		this.view = view;
		view.setTag(this);
	}

	public CWViewHolder(Context context, int layoutId) {
		// Inflated without a parent, and only this constructor runs ViewUtils.inject on annotated
		// fields.
		this.view = LayoutInflater.from(context).inflate(layoutId, null);
		view.setTag(this);
		ViewUtils.inject(this, view);
	}

	public View getConvertView() {
		return view;
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

}
