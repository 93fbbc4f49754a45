/*
 * Second title bar variant that inflates its layout directly into itself, injects its views, and
 * makes the back button call the hosting CWActivity's onBackPressed. The right side is a container
 * holding a text and an image. setRightText puts its listener on the container, while
 * setRightImage puts its listener on the image itself. The two toggles show or hide the back
 * button and the whole right container.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CWActionBarV2 extends RelativeLayout {

    public CWActionBarV2(Context context) {
        this(context, null);
    }

    public CWActionBarV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CWActionBarV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Passing this as root attaches the layout's children to this view, so the injection on
        // the next line finds them by searching this view.
        LayoutInflater.from(context).inflate(R.layout.action_bar_v2, this);
        ViewUtils.inject(this, this);
        setDefaultBackLogo();
    }

    private Context mContext;

    @ViewInject(R.id.tv_right_view)
    private TextView tvRightView;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(R.id.rl_right)
    private RelativeLayout rlRight;
    @ViewInject(R.id.iv_right_view)
    public ImageView ivRightView;

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setTitle(int title) {
        this.tvTitle.setText(title);
    }

    public void setLeftViewToggle(boolean isShow) {
        btnBack.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightViewToggle(boolean isShow) {
        rlRight.setVisibility(isShow ? VISIBLE : GONE);
    }


    /**
     * Unlike the resource-id overload, this one also makes the right container visible, undoing an
     * earlier setRightViewToggle(false).
     */
    public void setRightText(String text, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.GONE);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText(text);
        rlRight.setVisibility(VISIBLE);
        rlRight.setOnClickListener(onClickListener);
    }

    public void setRightText(int id, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.GONE);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText(id);
        rlRight.setOnClickListener(onClickListener);
    }

    /**
     * The container keeps any listener left on it by an earlier setRightText, since only the
     * image's listener is set here.
     */
    public void setRightImage(int id, OnClickListener onClickListener) {
        ivRightView.setVisibility(View.VISIBLE);
        tvRightView.setVisibility(View.GONE);
        ivRightView.setImageResource(id);
        ivRightView.setOnClickListener(onClickListener);
    }

    private void setDefaultBackLogo() {
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Contexts that are not a CWActivity get no back action, and unlike CWActionBar no
                // keyboard is hidden.
                if (mContext != null && mContext instanceof CWActivity) {
                    ((CWActivity) mContext).onBackPressed();
                }
            }
        });
    }

}
