/*
 * Lays out its children as a RelativeLayout in a square whose side equals the width it is given.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	private Context mContext;

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SquareLayout(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for AT_MOST and EXACTLY specs and 0 for
		// UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		int childMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// Both dimensions get the same exact spec. For a 300-pixel width, this layout and its
		// children are measured at 300 by 300, replacing the size set above.
		super.onMeasure(childMeasureSpec, childMeasureSpec);

	}

}
