/*
 * Replaces RadioGroup's linear measure and layout with a flow that wraps lines. onMeasure walks
 * the visible children in order, starts a new line whenever the next child would pass the
 * available width, and adds up the line heights. onLayout repeats the same walk to place the
 * children, so both passes must keep the same wrap rule or children end up outside the measured
 * size. addAll fills the group from a list of categories.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.Category;

import java.util.List;

/**
 * A RadioGroup whose buttons run left to right and wrap onto new lines when a line is full. The
 * buttons stay direct children, so RadioGroup keeps exactly one checked and reports it to its
 * OnCheckedChangeListener.
 */
public class MultiLineRadioGroups extends RadioGroup {

	public MultiLineRadioGroups(Context context) {
		super(context);
	}

	public MultiLineRadioGroups(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one button per category: its text is the category name and its tag the category id.
	 */
	public void addAll(List<Category> categories) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Category category : categories) {
			RadioButton button = (RadioButton) inflater.inflate(R.layout.item_post_send_type, this, false);
			// RadioGroup tracks the checked button by id, so each button needs its own, and
			// generateViewId gives ids that do not clash with those from resources.
			button.setId(View.generateViewId());
			button.setBackgroundResource(R.drawable.multiline_item_bg);
			button.setTextColor(getResources().getColorStateList(R.color.text_radio_selector));
			button.setText(category.getName());
			// The tag holds the category id, so whoever handles the checked button can read the id
			// from it.
			button.setTag(category.getId());
			addView(button);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child stays on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured with the group's own specs, as if it had the whole width to
			// itself.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wraps only when the line already holds something, so a child wider than the
			// line gets a line of its own instead of leaving an empty one. With a width of 300 and
			// children of 120, 120 and 120, the lines are 240 and 120, and the height is the two
			// line heights added together.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				widest = Math.max(widest, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last line is never closed inside the loop, so its width and height are added here.
		widest = Math.max(widest, lineWidth);
		totalHeight += lineHeight;

		// resolveSize takes the parent's size under EXACTLY, the smaller of the wanted size and
		// the limit under AT_MOST, and the wanted size under UNSPECIFIED.
		setMeasuredDimension(
				resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width available here comes from the final bounds, not from the measure spec.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The same rule as in onMeasure: only a line that already holds a child is wrapped.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// Margins belong to a child's slot: the view sits inside them, and x then moves past
			// the whole slot.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
