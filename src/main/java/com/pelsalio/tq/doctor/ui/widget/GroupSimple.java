/*
 * Row widget that inflates a title and a subtitle view into itself during construction, binds them
 * by injection, and offers a setter for each.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GroupSimple extends CWRelativeLayout {

    public GroupSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroupSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSimple(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater li, AttributeSet attrs) {
        super.init(context, li, attrs);
        li.inflate(R.layout.item_group_simple, this);
        ViewUtils.inject(this, this);
    }
    /**
     * These fields have no initializers, so the values injected during the base constructor
     * survive subclass field initialization; adding one would reset them.
     */
    @ViewInject(R.id.subtitle)
    private TextView tvSubtitle;
    @ViewInject(R.id.title)
    private TextView tvTitle;

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    public void setSummary(String summary) {
        tvSubtitle.setText(summary);
    }
}
