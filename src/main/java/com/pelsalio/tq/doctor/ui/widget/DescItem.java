/*
 * Row widget that inflates a title, a summary text and a right arrow into the base layout during
 * construction, then binds them by injection. setSummary hides the summary when its text is null
 * or empty. setIvRightShow shows or hides the arrow.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DescItem extends CWRelativeLayout {
    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.itemCount)
    private TextView tvItemCount;
    @ViewInject(R.id.chevron)
    private ImageView ivRightArrow;

    public DescItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DescItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DescItem(Context context) {
        super(context);
    }

    /**
     * Calls super first so the attribute hook runs before inflating. Injection must follow
     * inflation, because the fields are found among the children just added.
     */
    @Override
    protected void init(Context context, LayoutInflater li, AttributeSet attrs) {
        super.init(context, li, attrs);
        li.inflate(R.layout.desc_item, this);
        ViewUtils.inject(this, this);
    }
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    /**
     * Resolves the string resource through getResources before setting it.
     */
    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }
    public void setSummary(String summary) {
        tvItemCount.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
        tvItemCount.setText(summary);
    }
    public void setIvRightShow(boolean isVisiable) {
        ivRightArrow.setVisibility(isVisiable ? VISIBLE : GONE);
    }

}
