/*
 * Shows a picture through an image matrix that gestures change. fit resets the matrix to fit the
 * drawable in the view, and runs whenever the drawable or the view size changes. zoomBy and
 * dragging post further scale and translate steps onto the matrix. keepInView then shifts it so
 * the picture is centred or covers the view's edges. mScale tracks zoom relative to the fitted
 * matrix; the gesture handlers and the parent-intercept rule in onTouchEvent both read it.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for looking at a picture: it starts fitted to the view and centred; pinching zooms
 * (up to MAX_SCALE times the fitted size), a double tap switches between fitted and
 * DOUBLE_TAP_SCALE, and a zoomed picture can be dragged. A single tap counts as a click. While the
 * picture is at its fitted size, horizontal swipes are left to a parent such as a ViewPager.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mMatrix = new Matrix();
	/** Zoom relative to the fitted size; 1 means fitted. */
	private float mScale = 1f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// MATRIX makes ImageView draw with the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report taps, double taps and
				// scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap is ruled out, so a double tap does not also click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom goes back to fitted. At fitted size, the picture zooms to
				// DOUBLE_TAP_SCALE around the tap.
				if (mScale > 1f) {
					fit();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					// The distances are the previous position minus the new one, so they are
					// negated to move with the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					keepInView();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Fits again on every resize, so any zoom is lost.
		fit();
	}

	/**
	 * Scales the picture to fit the view, keeping its proportions, and centres it.
	 */
	private void fit() {
		Drawable d = getDrawable();
		// The constructor of ImageView can get here before init has made the matrix.
		if (mMatrix == null) {
			return;
		}
		mScale = 1f;
		mMatrix.reset();
		// Without a drawable or a laid-out view, the matrix stays at identity.
		if (d != null && getWidth() > 0 && getHeight() > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// CENTER scales by the smaller ratio and centres the picture. For example, 1000×500 in
			// a 500×500 view is scaled by 0.5 and moved 125 px down.
			mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the total zoom to 1..MAX_SCALE, then works out the step that reaches exactly that
		// total. From 3.5, a factor of 2 becomes 4/3.5.
		float newScale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
		factor = newScale / mScale;
		mScale = newScale;
		// Scaling about the focus point keeps the spot under the fingers where it is.
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInView();
	}

	/**
	 * Centres a side of the picture that is smaller than the view and keeps a larger side from
	 * leaving a gap at the view's edge.
	 */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the picture's bounds through the matrix to find where it is drawn in the view.
			mMatrix.mapRect(rect);
			mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
					correction(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	private static float correction(float start, float end, float viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Smaller than the view: moves the picture so both margins are equal. For example,
			// size 200 starting at 50 in a 500 view moves by 100.
			return (viewSize - size) / 2 - start;
		}
		// Larger than the view: an edge that has moved inside the view is pulled back to the
		// view's edge.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// A zoomed picture keeps the gesture for itself; a fitted one lets the parent page.
		if (getParent() != null) {
			// More than one pointer means a pinch, which the parent must not take either.
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
		}
		// Consumes every event so both detectors see the whole gesture.
		return true;
	}
}
