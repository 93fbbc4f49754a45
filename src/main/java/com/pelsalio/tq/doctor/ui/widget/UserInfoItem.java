/*
 * A settings-style row view that inflates a title, a summary text and an arrow image into itself
 * and exposes setters for them; the setters work only after init has inflated the layout and
 * injected the fields.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserInfoItem extends CWRelativeLayout {

    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.itemCount)
    private TextView tvItemCount;
    @ViewInject(R.id.chevron)
    private ImageView ivRightArrow;

    public UserInfoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoItem(Context context) {
        super(context);
    }

    @Override protected void init(Context context, LayoutInflater layoutInflater,
            AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        // Passing this as the root attaches the layout's views directly under this view.
        layoutInflater.inflate(R.layout.user_info_item, this);
        // Fills the @ViewInject fields from the views just inflated, so it must follow inflate;
        // until then the setters would hit null fields.
        ViewUtils.inject(this, this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Takes a string resource id and resolves it through the view's resources.
     */
    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }

    public void setSummary(String summary) {
        // The summary is shown in the itemCount view.
        tvItemCount.setText(summary);
    }

    public CharSequence getSummary() {
        return tvItemCount.getText();
    }

    public void setIvRightShow(boolean isShow) {
        // GONE removes the arrow from layout, so the row's other views can use its space; false
        // never leaves an empty gap.
        ivRightArrow.setVisibility(isShow ? VISIBLE : GONE);
    }
}
