/*
 * A row view like UserInfoItem that inflates user_info_item1 instead and offers only title and
 * summary setters, which need init to have run first.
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

public class UserInfoItem1 extends CWRelativeLayout {

    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.itemCount)
    private TextView tvItemCount;
    @ViewInject(R.id.chevron)
    private ImageView ivRightArrow;

    public UserInfoItem1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserInfoItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoItem1(Context context) {
        super(context);
    }

    @Override protected void init(Context context, LayoutInflater layoutInflater,
            AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        // The layout is attached under this view, then inject binds the annotated fields to its
        // views; the order matters because inject looks the ids up among the inflated children.
        layoutInflater.inflate(R.layout.user_info_item1, this);
        ViewUtils.inject(this, this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSummary(String summary) {
        // The summary text goes into the itemCount view.
        tvItemCount.setText(summary);
    }
}
