/*
 * Custom title bar that inflates the action_bar layout and binds its back icon, left and right
 * texts, right icon and title through xUtils injection. It then adds the inflated view as a child
 * as wide as the window and 50 dp tall. Construction wires the back icon to hide the soft keyboard
 * and then call the host activity's onBackPressed. Each side setter shows either a text or an
 * image on its side, hides the other, and puts the given listener on the one shown. The context
 * must be an Activity, since init casts it to one.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CWActionBar extends RelativeLayout {

    public CWActionBar(Context context) {
        this(context, null);
    }

    public CWActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CWActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated with no parent, so the layout root's own size is not applied; the addView call
        // below supplies the size instead.
        view = LayoutInflater.from(context).inflate(R.layout.action_bar, null);
        // Injection has to come before setBack, which uses ivBack.
        ViewUtils.inject(this, view);
        setBack();
        // Width comes from the activity's window and height is 50 dp converted to pixels. A
        // non-Activity context fails this cast with a ClassCastException.
        addView(view, UIUtil.getWindowWidth((Activity) context), ConvertUtil.dip2px(context, 50));
    }

    private Context mContext;
    private View view;

    @ViewInject(R.id.tv_right_view)
    private TextView tvRightView;
    @ViewInject(R.id.tv_left_view)
    private TextView tvLeftView;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.iv_right_view)
    private ImageView ivRightView;

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setTitle(int title) {
        this.tvTitle.setText(title);
    }

    public void setLeftViewGone() {
        ivBack.setVisibility(View.GONE);
        tvLeftView.setVisibility(View.GONE);
    }

    public void setRightViewGone() {
        ivRightView.setVisibility(View.GONE);
        tvRightView.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the text view only, so a listener set earlier through setRightImage
     * stays on the now hidden icon.
     */
    public void setRightText(String text, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.GONE);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText(text);
        tvRightView.setOnClickListener(onClickListener);
    }

    public void setRightText(int id, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.GONE);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText(id);
        tvRightView.setOnClickListener(onClickListener);
    }

    /**
     * Hides the back icon, which keeps its back listener, and shows text with the given listener
     * in its place.
     */
    public void setLeftText(String text, OnClickListener onClickListener) {
        ivBack.setVisibility(View.GONE);
        tvLeftView.setVisibility(View.VISIBLE);
        tvLeftView.setText(text);
        tvLeftView.setOnClickListener(onClickListener);
    }

    public void setLeftText(int id, OnClickListener onClickListener) {
        ivBack.setVisibility(View.GONE);
        tvLeftView.setVisibility(View.VISIBLE);
        tvLeftView.setText(id);
        tvLeftView.setOnClickListener(onClickListener);
    }

    public void setRightImage(int id, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.VISIBLE);
        tvRightView.setVisibility(View.GONE);
        ivRightView.setImageResource(id);
        ivRightView.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the back icon's listener, so the behaviour from setBack is lost unless the new
     * listener repeats it; setDefaultBackLogo restores it.
     */
    public void setLeftImage(int id, OnClickListener onClickListener) {
        ivBack.setVisibility(View.VISIBLE);
        tvLeftView.setVisibility(View.GONE);
        ivBack.setImageResource(id);
        ivBack.setOnClickListener(onClickListener);
    }

    /**
     * Nothing happens for a null or non-Activity context. The keyboard is hidden from the
     * currently focused view before going back.
     */
    public void setBack() {
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null && mContext instanceof Activity) {
                    AppConfig.hideSoftKeyboard(((Activity) mContext).getCurrentFocus());
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
    }

    public void setDefaultBackLogo() {
        setLeftImage(R.drawable.back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null && mContext instanceof Activity) {
                    AppConfig.hideSoftKeyboard(((Activity) mContext).getCurrentFocus());
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
    }

    public void setRightTextEnabled(boolean enabled)
    {
        tvRightView.setEnabled(enabled);
    }

    public void setRightTextVisiable(boolean isVisiable)
    {
        tvRightView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }
}
