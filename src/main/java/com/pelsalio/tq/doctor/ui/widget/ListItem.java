/*
 * Holds the data for one row of the item list views: a left image resource, title, subtitle,
 * medicine type, a right image resource, a reminder text, a value unit, a text color and a
 * clickable flag. MedicineItemView and UIItemView read these getters when they fill an inflated
 * row, and they treat -1 in the left drawable and in the color as not set.
 */
package com.pelsalio.tq.doctor.ui.widget;

import com.pelsalio.tq.doctor.ui.model.IListItem;

public class ListItem implements IListItem {

	/**
	 * -1 means no left image, because the row views only apply drawables greater than -1.
	 */
	private int mDrawable = -1;
	/**
	 * Defaults to 0, which passes the row views' greater-than -1 check, so 0 goes to
	 * setBackgroundResource and removes the right image's background.
	 */
	private int drawableRight;
	private String mTitle;
	private String mSubtitle;
	private String medicineType;
	private String remider;
	/**
	 * Starts empty. UIItemView sets the unit text only when this is not empty, and it calls equals
	 * on it, so it must stay non-null.
	 */
	private String valueUnit = "";
	/**
	 * -1 keeps the text color from the layout; any other value is applied to the title.
	 */
	private int mColor = -1;
	/**
	 * Rows start clickable; false hides the row's chevron.
	 */
	private boolean mClickable = true;
	private int lowPressed;

	public int getLowPressed() {
		return lowPressed;
	}

	public void setLowPressed(int lowPressed) {
		this.lowPressed = lowPressed;
	}

	public int getUpPressed() {
		return upPressed;
	}

	public void setUpPressed(int upPressed) {
		this.upPressed = upPressed;
	}

	private int upPressed;

	public ListItem(String _title) {
		mTitle = _title;
	}

	public ListItem(String _title, String _subtitle) {
		mTitle = _title;
		mSubtitle = _subtitle;
	}

	public ListItem(String _title, String _subtitle, int _color) {
		mTitle = _title;
		mSubtitle = _subtitle;
		mColor = _color;
	}

	public ListItem(int _drawable, String _title, String _subtitle) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
	}

	public ListItem(int _drawable, String _title, String _subtitle, int _color) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
		mColor = _color;
	}

	public ListItem(int drawable, String title, String subtitle, int drawableRight, String remider) {
		this.mDrawable = drawable;
		this.mTitle = title;
		this.mSubtitle = subtitle;
		this.drawableRight = drawableRight;
		this.remider = remider;
	}

	public ListItem(int drawable, String title, String subtitle, int drawableRight, String remider, String valueUnit) {
		this.mDrawable = drawable;
		this.mTitle = title;
		this.mSubtitle = subtitle;
		this.drawableRight = drawableRight;
		this.remider = remider;
		this.valueUnit = valueUnit;
	}

	/**
	 * The medicine type comes before the name here; the name becomes the title, so getTitle
	 * returns medicineName.
	 */
	public ListItem(int drawable, String mType, String medicineName, String subtitle, int drawableRight, String remider) {
		this.mDrawable = drawable;
		this.mTitle = medicineName;
		this.mSubtitle = subtitle;
		this.drawableRight = drawableRight;
		this.remider = remider;
		this.medicineType = mType;
	}

	/**
	 * The only constructor that takes the clickable flag; the others leave it true.
	 */
	public ListItem(String _title, String _subtitle, boolean _clickable) {
		mTitle = _title;
		mSubtitle = _subtitle;
		mClickable = _clickable;
	}

	public String getMedicineType() {
		return medicineType;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public void setMedicineType(String medicineType) {
		this.medicineType = medicineType;
	}

	public int getDrawableRight() {
		return drawableRight;
	}

	public void setDrawableRight(int drawableRight) {
		this.drawableRight = drawableRight;
	}

	public String getRemider() {
		return remider;
	}

	/**
	 * getmColor/setmColor and getColor/setColor read and write the same field.
	 */
	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public void setRemider(String remider) {
		this.remider = remider;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public void setDrawable(int drawable) {
		mDrawable = drawable;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String summary) {
		mSubtitle = summary;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
