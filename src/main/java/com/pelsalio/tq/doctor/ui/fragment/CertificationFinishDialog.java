/*
 * Shows a tip dialog with an image and a message, inset from both screen edges and centered
 * vertically. The Context constructor builds and binds the view first, so setTips and setImgId can
 * be chained on a new instance before it is shown. When it is shown, onCreateDialog runs
 * initDialog, which positions the window and installs that view.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description: 认证结果提示DIalog
 */
public class CertificationFinishDialog extends CWDialog {
    @ViewInject(R.id.iv_title)
    private ImageView ivTitle;
    @ViewInject(R.id.txt_tips)
    private TextView tvTips;

    private View dialogView;
    private int leftMargin = 0;
    private Context mContext;


    /** For the fragment manager, which rebuilds a shown dialog with its activity. */
    public CertificationFinishDialog() {
    }

    /** A rebuilt dialog lacks the tips the caller set, so it is not shown again. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogView == null)
            setShowsDialog(false);
    }

    public CertificationFinishDialog(Context context) {
        mContext = context;
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_certification_finish, null);

        leftMargin = ConvertUtil.dip2px(mContext, 30.0F);

        // The view's width leaves leftMargin on each side: if dip2px gives 90 and the window is
        // 1080 wide, the minimum width is 900.
        dialogView.setMinimumWidth(UIUtil.getWindowWidth((Activity) context)
                - leftMargin * 2);

        // Binds the @ViewInject fields from dialogView; both setters rely on this.
        ViewUtils.inject(this, dialogView);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.TipsDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Left gravity plus an x offset of leftMargin puts the view 90 from the left in that case,
        // leaving the same 90 on the right.
        lp.x = leftMargin;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(dialogView);
    }

    /**
     * 设置主显示文本
     */
    public CertificationFinishDialog setTips(String message) {
        // An empty message leaves the text view as the layout set it.
        if (!TextUtils.isEmpty(message)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(message);
        }
        return this;
    }

    /**
     * 设置提示图片id
     */
    public CertificationFinishDialog setImgId(int id) {
        // -1 means keep the layout's image.
        if (id != -1) {
            ivTitle.setBackgroundResource(id);
        }
        return this;
    }

}
