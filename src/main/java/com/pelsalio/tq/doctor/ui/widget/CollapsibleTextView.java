/*
 * Decides on folding after layout, because the line count is only known once the text is laid out.
 * setDesc shows the full text and sets mNeedCheck; onLayout reads getLineCount once and posts the
 * fold; toggle clicks switch between MAX_LINES and unlimited lines. mDescVersion ties each posted
 * fold to the setDesc call that caused it.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

/**
 * A text that shows at most MAX_LINES lines when it is longer, with a "展开" toggle under it that
 * expands it and then reads "收起" to fold it again. Shorter texts show whole, without the toggle.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/** Lines shown while folded. */
	private static final int MAX_LINES = 5;

	private TextView mDescTv;
	private TextView mDescOpTv;

	/** Set by setDesc: the next layout measures the new text and decides on the toggle. */
	private boolean mNeedCheck = false;
	private boolean mCollapsed = false;
	/** Counts setDesc calls, so a fold posted for an older text is skipped. */
	private int mDescVersion = 0;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this, true);
		mDescTv = (TextView) findViewById(R.id.desc_tv);
		mDescOpTv = (TextView) findViewById(R.id.desc_op_tv);
		mDescOpTv.setOnClickListener(this);
	}

	/**
	 * Shows the text in full at first; once laid out, a text over MAX_LINES lines is folded and
	 * gets the toggle.
	 */
	public final void setDesc(CharSequence desc, TextView.BufferType bufferType) {
		mDescTv.setText(desc, bufferType);
		// Resetting to the unfolded state lets the check in onLayout see the whole text, and
		// clears any fold or toggle left from the previous text.
		mDescTv.setMaxLines(Integer.MAX_VALUE);
		mDescOpTv.setVisibility(View.GONE);
		mCollapsed = false;
		mNeedCheck = true;
		mDescVersion++;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		setCollapsed(!mCollapsed);
	}

	private void setCollapsed(boolean collapsed) {
		mCollapsed = collapsed;
		// When folded the toggle reads desc_spread, and when unfolded it reads desc_shrinkup.
		// After the first fold the toggle stays visible.
		mDescTv.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
		mDescOpTv.setText(collapsed ? R.string.desc_spread : R.string.desc_shrinkup);
		mDescOpTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mNeedCheck) {
			// The flag is cleared before the check, so the count is read once per setDesc and
			// later relayouts leave the user's choice alone.
			mNeedCheck = false;
			if (mDescTv.getLineCount() > MAX_LINES) {
				// Changing the views asks for another layout, which must not happen inside this one.
				final int version = mDescVersion;
				post(new Runnable() {
					@Override
					public void run() {
						// If setDesc was called again since this was posted, the fold belongs to
						// the old text and is dropped. Two calls in a row give versions 1 and 2,
						// and only the fold for version 2 applies.
						if (version == mDescVersion) {
							setCollapsed(true);
						}
					}
				});
			}
		}
	}
}
