/*
 * Adds an iconPadding attribute and applies it as the compound drawable padding. The icon can be
 * any compound drawable set through the usual TextView attributes. The one-argument constructor
 * reads no attributes.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

/**
 * A TextView that shows an icon beside its text: the icon is the compound drawable set in XML
 * (drawableLeft and the like) and the iconPadding attribute sets the gap between icon and text.
 */
public class IconTextView extends TextView {

	public IconTextView(Context context) {
		super(context);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
		// Without the attribute, the padding from TextView's own attributes is left as it is; with
		// it, the new value replaces that padding.
		if (a.hasValue(R.styleable.IconTextView_iconPadding)) {
			setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.IconTextView_iconPadding, 0));
		}
		a.recycle();
	}
}
