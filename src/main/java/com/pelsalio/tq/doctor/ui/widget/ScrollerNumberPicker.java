/*
 * Draws a scrolling wheel of strings and turns touches into one scroll value, mPosition, in
 * pixels. onTouchEvent moves it by the finger's drag through moveTo, which clamps it and updates
 * mSelected. On release, settle hands the value to a Scroller, and computeScroll steps it frame by
 * frame until it rests on a multiple of mUnitHeight. onDraw places every item relative to
 * mPosition around the vertical centre. setData stops any running animation, and setDefault sets
 * the position directly.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.pelsalio.tq.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. The item in the middle row, between the two lines, is the selected
 * one. Dragging or flinging scrolls the wheel, which always comes to rest with an item in the
 * middle; the listener hears of each change of the middle item while it moves (selecting) and of
 * the item it stopped on (endSelect).
 */
public class ScrollerNumberPicker extends View {

	/**
	 * Never null; setData replaces it with a copy.
	 */
	private List<String> mData = new ArrayList<String>();

	/** Rows shown at once; the middle one is the selection. */
	private int mItemNumber = 5;
	/** Height of one row in pixels. */
	private float mUnitHeight;

	private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();

	/**
	 * How far the wheel has turned, in pixels: item i sits in the middle row when this is
	 * i * mUnitHeight.
	 */
	private float mPosition = 0;
	/** Index of the item nearest the middle row. */
	private int mSelected = 0;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinFlingVelocity;
	/**
	 * Y of the previous touch event, so each move applies only the distance since then.
	 */
	private float mLastY;
	/** True while the wheel is settling after the finger let go. */
	private boolean mSettling = false;

	private OnSelectListener mOnSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		// Release speed, in pixels per second, at or below which the wheel only slides to the
		// nearest row.
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyle, 0);
		mItemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		// Attributes that are not set fall back to the defaults given here, converted to pixels
		// for this screen.
		mUnitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, dp(40));
		mNormalPaint.setColor(a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999));
		mNormalPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_normalTextSize, sp(16)));
		mSelectedPaint.setColor(a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333));
		mSelectedPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_selecredTextSize, sp(20)));
		mLinePaint.setColor(a.getColor(R.styleable.NumberPicker_lineColor, 0xFFDDDDDD));
		mLinePaint.setStrokeWidth(dp(1));
		setEnabled(a.getBoolean(R.styleable.NumberPicker_isEnable, true));
		a.recycle();

		// Centre alignment makes the x passed to drawText the middle of the text.
		mNormalPaint.setTextAlign(Paint.Align.CENTER);
		mSelectedPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Replaces the items (the list is copied). The selection keeps its index, moved to the last
	 * item when the new list is shorter.
	 */
	public void setData(List<String> data) {
		mData = new ArrayList<String>(data);
		// Stopping the scroller keeps an unfinished fling from moving on into positions that the
		// new list may not have.
		mScroller.forceFinished(true);
		mSettling = false;
		// Reapplies the old index, clamped to the new size: selection 7 with a 5-item list becomes
		// 4.
		setDefault(mSelected);
	}

	/**
	 * Puts item index in the middle row at once, without telling the listener.
	 */
	public void setDefault(int index) {
		// Clamped to 0 through size-1. An empty list gives 0.
		mSelected = Math.max(0, Math.min(index, mData.size() - 1));
		mPosition = mSelected * mUnitHeight;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private float maxPosition() {
		// The last item's position. It is 0 for an empty or one-item list.
		return Math.max(0, mData.size() - 1) * mUnitHeight;
	}

	/**
	 * Moves the wheel to pos (kept within the list) and tells the listener when another item has
	 * reached the middle row.
	 */
	private void moveTo(float pos) {
		// Clamping keeps drags and flings from going past the first or last item.
		mPosition = Math.max(0, Math.min(pos, maxPosition()));
		// Rounding picks the nearest item: with 40 px rows, position 59 gives 1 and 61 gives 2.
		int selected = Math.round(mPosition / mUnitHeight);
		// The listener hears only a change of item, not every pixel of movement.
		if (selected != mSelected && selected < mData.size()) {
			mSelected = selected;
			if (mOnSelectListener != null) {
				mOnSelectListener.selecting(getId(), mData.get(mSelected));
			}
		}
		invalidate();
	}

	private void endSelect() {
		// Clearing the flag stops computeScroll from moving the wheel again.
		mSettling = false;
		if (mOnSelectListener != null && mSelected < mData.size()) {
			mOnSelectListener.endSelect(getId(), mData.get(mSelected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for mItemNumber rows plus padding, e.g. 5 × 40 = 200 px. resolveSize lets an exact
		// parent size win and caps the value at an upper limit.
		int height = resolveSize((int) (mItemNumber * mUnitHeight) + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		// Middle of the area inside the padding; the selected row is centred on it.
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// The two lines around the middle row.
		canvas.drawLine(0, centerY - mUnitHeight / 2, getWidth(), centerY - mUnitHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mUnitHeight / 2, getWidth(), centerY + mUnitHeight / 2, mLinePaint);

		// Draws one more item beyond each edge so items sliding in are seen. With 5 rows, half is
		// 3, giving items mSelected-3 to mSelected+3.
		int half = mItemNumber / 2 + 1;
		for (int i = mSelected - half; i <= mSelected + half; i++) {
			if (i < 0 || i >= mData.size()) {
				continue;
			}
			// An item's offset from the centre is i × mUnitHeight minus mPosition. For example,
			// item 3 with 40 px rows at mPosition 100 sits 20 px below the centre.
			float y = centerY + i * mUnitHeight - mPosition;
			Paint paint = i == mSelected ? mSelectedPaint : mNormalPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs on y instead of putting
			// the baseline there.
			canvas.drawText(mData.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Declining ACTION_DOWN means the rest of that gesture is not delivered here.
		if (!isEnabled() || mData.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mSettling = false;
				mLastY = event.getY();
				// Keeps a parent scroll view from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging the finger down lowers mPosition, which brings earlier items to the
				// middle.
				moveTo(mPosition - (event.getY() - mLastY));
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity is in pixels per second. The tracker is released here, and a new one is
				// obtained at the next touch.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) mVelocityTracker.getYVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				settle(velocity);
				break;
		}
		return true;
	}

	/**
	 * Lets the wheel run on with the finger's speed, or just slide to the nearest row, ending with
	 * an item exactly in the middle.
	 */
	private void settle(int velocity) {
		mSettling = true;
		int start = Math.round(mPosition);
		if (Math.abs(velocity) > mMinFlingVelocity) {
			// Negated because a downward fling must lower the position. The scroller's bounds keep
			// the end within 0..maxPosition.
			mScroller.fling(0, start, 0, -velocity, 0, 0, 0, (int) maxPosition());
			// The natural end is rounded to a whole row so the fling stops on an item: an end of
			// 130 with 40 px rows becomes 120.
			int target = Math.round(Math.round(mScroller.getFinalY() / mUnitHeight) * mUnitHeight);
			mScroller.setFinalY(target);
		} else {
			int target = Math.round(Math.round(mPosition / mUnitHeight) * mUnitHeight);
			// Already on a row: endSelect is reported at once, because no animation will run to
			// trigger it.
			if (target == start) {
				moveTo(target);
				endSelect();
				return;
			}
			mScroller.startScroll(0, start, 0, target - start, 200);
		}
		// Schedules the next frame, whose draw calls computeScroll.
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// The step that reaches the end still returns true, so moveTo applies the final position
		// before endSelect runs.
		if (mSettling && mScroller.computeScrollOffset()) {
			moveTo(mScroller.getCurrY());
			if (mScroller.isFinished()) {
				endSelect();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	/**
	 * Told about the item in the middle row: selecting while the wheel moves, endSelect once it has
	 * stopped. id is the picker's view id.
	 */
	public interface OnSelectListener {

		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
