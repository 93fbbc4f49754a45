/*
 * Notice dialog centred on the screen, with an optional title and divider, a message and two
 * buttons. The constructor inflates the layout, computes a 30 dp side margin and injects the
 * views. Chainable setters then fill the texts and store listeners on those views. initDialog
 * wires the buttons so that a tap dismisses the dialog before calling the listener, then offsets
 * the window by the margin and installs the view. getAnimStyle supplies its own window animation.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提示对话框
 */
public class TipsDialog extends CWDialog {
    @ViewInject(R.id.txt_title)
    private TextView tvTitle;
    @ViewInject(R.id.top_line)
    private TextView tvTopLine;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.txt_tips)
    private TextView tvTips;

    private View.OnClickListener doListener, cancelListener;

    private Context mContext;

    private View dialogView;

    private int leftMargin = 0;

    public TipsDialog(Context context) {
        this.mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        leftMargin = ConvertUtil.dip2px(mContext, 30.0F);
        // The margin is taken off both sides. Example: if dip2px yields 60 px on a 1080 px window,
        // the minimum width is 1080 - 120 = 960 px.
        dialogView.setMinimumWidth(UIUtil.getWindowWidth((Activity) context) - leftMargin * 2);
        ViewUtils.inject(this, dialogView);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.TipsDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs, and it closes even when no
                // listener was set.
                dismiss();
                if (doListener != null)
                    doListener.onClick(v);
            }
        });
        Window dialogWindow = dialog.getWindow();
        // LEFT gravity with x set to one margin shifts the window in from the left edge by that
        // margin. Combined with a width of the window minus two margins, this centres the dialog
        // horizontally, and CENTER with y = 0 centres it vertically.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = leftMargin;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
    }

    public TipsDialog setTitle(String title) {
        // Unlike setTips, an empty or null title hides both the title and its divider, so
        // setTitle(null) removes a title set earlier.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTopLine.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTopLine.setVisibility(View.GONE);
        }
        return this;
    }

    public TipsDialog setDoStr(String doStr) {
        if (!TextUtils.isEmpty(doStr))
            tvOk.setText(doStr);
        return this;
    }

    public TipsDialog setTips(String tips) {
        // An empty or null tips string leaves the message view visible or hidden as the layout or
        // an earlier call left it.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
        return this;
    }

    public TipsDialog setOnOkClick(View.OnClickListener listener) {
        this.doListener = listener;
        return this;
    }

    public TipsDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
