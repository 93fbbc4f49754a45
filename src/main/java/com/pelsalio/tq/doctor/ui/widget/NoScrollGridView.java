/*
 * Makes a grid lay out every row at once by measuring it with an effectively unlimited height. The
 * container around it then does all the scrolling.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that does not scroll on its own: it measures itself to the full height of all its rows,
 * so it can sit inside a list or a scroll view. Touches on the blank area still reach the
 * listener of TouchBlankGrid.
 */
public class NoScrollGridView extends TouchBlankGrid {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take the height of all its rows. The value is
		// shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
