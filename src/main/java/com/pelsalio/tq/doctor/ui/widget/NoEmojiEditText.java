/*
 * Keeps emoji out of an edit field. Every constructor runs init, which adds an input filter, so
 * the filter is present however the view is made. The filter walks each inserted text one code
 * point at a time. It rebuilds the text without the code points that isEmoji matches.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji as they are typed or pasted; all other text is kept.
 */
public class NoEmojiEditText extends EditText {

	public NoEmojiEditText(Context context) {
		super(context);
		init();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Adds the emoji filter after any filters set from XML (such as maxLength).
	 */
	private void init() {
		// Appending to the current array, rather than passing a one-element array, keeps filters
		// set from XML in effect, because setFilters replaces the whole set.
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new EmojiInputFilter();
		setFilters(filters);
	}

	/**
	 * Takes a whole code point, so a character outside the basic plane is judged as one value and
	 * not as two surrogate halves.
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情、符号、旗帜
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) // 杂项技术符号
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头、星形
				|| codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3;
	}

	private static class EmojiInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			boolean found = false;
			StringBuilder sb = new StringBuilder(end - start);
			int i = start;
			while (i < end) {
				// codePointAt joins a surrogate pair into one code point, and charCount gives how
				// many chars it used (2 above 0xFFFF). Advancing by that count moves i to the next
				// character.
				int cp = Character.codePointAt(source, i);
				int len = Character.charCount(cp);
				if (isEmoji(cp)) {
					found = true;
				} else {
					sb.append(source, i, i + len);
				}
				i += len;
			}
			// null keeps the input as it is, spans included.
			return found ? sb : null;
		}
	}
}
