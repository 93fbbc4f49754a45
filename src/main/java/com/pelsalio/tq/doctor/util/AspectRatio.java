/*
 * An immutable pair of a width-to-height ratio and which side is fixed, made only through
 * makeAspectRatio. The sizing itself is done by whoever reads the two getters.
 */
package com.pelsalio.tq.doctor.util;

/**
 * 控件的宽高比
 * <p>
 * ratio is width divided by height, e.g. 1.775 for a picture about 16:9. With fixedWidth the
 * width is taken as given and the height follows from it; otherwise the height is given and the
 * width follows.
 */
public class AspectRatio {

	/**
	 * Width over height. Nothing here checks that it is positive or finite.
	 */
	private final float ratio;
	private final boolean fixedWidth;

	private AspectRatio(float ratio, boolean fixedWidth) {
		this.ratio = ratio;
		this.fixedWidth = fixedWidth;
	}

	/**
	 * @param ratio
	 *            宽/高
	 * @param fixedWidth
	 *            true 以宽为准算高, false 以高为准算宽
	 */
	public static AspectRatio makeAspectRatio(float ratio, boolean fixedWidth) {
		return new AspectRatio(ratio, fixedWidth);
	}

	public float getRatio() {
		return ratio;
	}

	public boolean isFixedWidth() {
		return fixedWidth;
	}
}
