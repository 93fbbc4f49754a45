/*
 * Shows one row with a title, a count badge and a right arrow. init inflates notice_item into this
 * layout and binds the three views through xUtils ViewInject annotations. The bound fields stay
 * null until init has run, so every setter needs it first.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *消息条目和管理条目
 *
 */
public class NoticeItem extends CWRelativeLayout {

	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.notice_num)
	private TextView tvNoticeNum;
	@ViewInject(R.id.chevron)
	private ImageView ivRightArrow;

	public NoticeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoticeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		layoutInflater.inflate(R.layout.notice_item, this);
		// Fills the ViewInject fields from the views just inflated into this layout, so inflation
		// has to come first.
		ViewUtils.inject(this, this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);

	}

	public void setTitle(int title) {
		// Takes a string resource id and looks up its text.
		tvTitle.setText(getResources().getString(title));

	}

	public void setSummary(int summary) {
		// A count of zero hides the badge; any other value, negatives included, is shown as
		// decimal text.
		tvNoticeNum.setVisibility(summary == 0 ? View.GONE : View.VISIBLE);
		tvNoticeNum.setText(String.valueOf(summary));
	}

	private boolean isZero(String summary) {
		boolean res = false;
		if (StringUtils.toInt(summary) == 0)
			res = true;
		return res;
	}

	/**
	 * 设置是否显示右箭头
	 * @param show
	 */
	public void setIvRightShow(boolean show) {
		// Hiding uses INVISIBLE, so the arrow keeps its space and the row does not shift.
		ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
