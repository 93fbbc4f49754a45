/*
 * A GridView that reports touches landing outside any item to a listener, and the listener's
 * return value decides whether the event is consumed. Without a listener, every touch goes through
 * the normal GridView handling.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchBlankGrid extends GridView {

	private OnTouchInvalidListener mTouchInvalidListener = null;

	public TouchBlankGrid(Context context) {
		super(context);
	}

	public TouchBlankGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchBlankGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidListener(OnTouchInvalidListener listener) {
		mTouchInvalidListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchInvalidListener == null) {
			return super.onTouchEvent(event);
		}

		// A disabled grid still consumes touches when it is clickable or long-clickable, but does
		// not react to them.
		if (!isEnabled()) {
			return isClickable() || isLongClickable();
		}

		final int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (position == INVALID_POSITION) {
			// The grid handles the event first; then the listener gets the masked action, such as
			// ACTION_DOWN or ACTION_UP, and its return value becomes the result.
			super.onTouchEvent(event);

			return mTouchInvalidListener.onTouchInvalid(event.getActionMasked());
		}

		return super.onTouchEvent(event);
	}

	public interface OnTouchInvalidListener {

		public boolean onTouchInvalid(int type);
	}
}
