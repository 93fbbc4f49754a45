/*
 * Base relative layout for composite widgets. Every constructor hands a LayoutInflater to init,
 * which subclasses override to inflate their own content. Helpers look up child text and edit
 * views by id, and attribute handling goes through the initAttrs hook, which is empty here.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CWRelativeLayout extends RelativeLayout {

    public CWRelativeLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public CWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);

    }

    public CWRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    private boolean initAttrs = false;

    protected EditText editText(int resId) {
        return (EditText) findViewById(resId);
    }

    /**
     * If the constructor got no attribute set, the flag stays false. initAttrs then runs with each
     * child's attributes on every layout-params request, not just once.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (!initAttrs) {
            initAttrs(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    /**
     * Runs inside the base constructor, before subclass field initializers, so a subclass field
     * with an initializer would overwrite what its init assigned.
     */
    protected void init(Context context, LayoutInflater li, AttributeSet attrs) {
        if (attrs != null) {
            initAttrs = true;
            initAttrs(attrs);
        }
    }

    protected void initAttrs(AttributeSet attrs) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void setText(int id, int text) {
        textView(id).setText(text);
    }

    protected void setText(int id, String text) {
        textView(id).setText(text);
    }

    protected TextView textView(int id) {
        return (TextView) findViewById(id);
    }

}
