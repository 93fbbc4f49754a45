/*
 * Forces the measurement when a ratio is set: onMeasure derives one side from the other and passes
 * both to LinearLayout as EXACTLY specs, so the children are laid out inside that box.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelsalio.tq.doctor.util.AspectRatio;

/**
 * A LinearLayout that, once given an AspectRatio, keeps that width:height ratio: with a fixed
 * width the height follows from the width it is given, otherwise the width follows from the
 * height. Without a ratio it measures as a plain LinearLayout.
 */
public class CWLinearLayout extends LinearLayout {

	private AspectRatio mRatio;

	public CWLinearLayout(Context context) {
		super(context);
	}

	public CWLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(AspectRatio ratio) {
		// The new ratio takes effect on the next measure pass, which requestLayout triggers.
		mRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of zero or below is treated as unset.
		if (mRatio == null || mRatio.getRatio() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width;
		int height;
		if (mRatio.isFixedWidth()) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			// The ratio is width over height. With a fixed width of 300 and a ratio of 1.5 the
			// height is 200; with a height of 200 the else branch gives a width of 300.
			height = Math.round(width / mRatio.getRatio());
		} else {
			height = MeasureSpec.getSize(heightMeasureSpec);
			width = Math.round(height * mRatio.getRatio());
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
