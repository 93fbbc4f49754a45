/*
 * A table row holding a title, an optional subtitle, left and right icon ids and a clickable flag.
 * Only the right icon and the flag have setters, so the subtitle stays null and the left icon
 * stays -1.
 */
package com.pelsalio.tq.doctor.ui.model;

/**
 * UITableView的普通一行:标题,可有副标题、左图标、右图标
 * <p>
 * The app builds these from a title alone, so subtitle stays null and both icons stay -1 (none).
 */
public class BasicItem implements IListItem {

	/**
	 * -1 means no resource id has been set.
	 */
	private int mDrawable = -1;
	private int mDrawRightable = -1;
	private String mTitle;
	private String mSubtitle;
	private boolean mClickable = true;

	public BasicItem(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	/** 左图标资源id,-1为没有 */
	public int getDrawable() {
		return mDrawable;
	}

	/** 右图标资源id,-1为默认箭头 */
	public int getmDrawRightable() {
		return mDrawRightable;
	}

	public void setmDrawRightable(int drawRightable) {
		mDrawRightable = drawRightable;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}
}
