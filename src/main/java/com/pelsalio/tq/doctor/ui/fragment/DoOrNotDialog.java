/*
 * Confirm-or-cancel dialog pinned to the bottom of the screen. The constructor inflates the layout
 * and injects the title and both buttons, so the chainable setters can change those views before
 * the dialog is shown. initDialog receives the Dialog and wires both buttons, positions the window
 * and installs the inflated view. Listeners are read only when a button is tapped, so they can be
 * set at any point before that.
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
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DoOrNotDialog extends CWDialog {
    @ViewInject(R.id.txt_title)
    private TextView tvTitle;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;

    private View.OnClickListener doListener, cancelListener;

    private View dialogView;

    public DoOrNotDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_do_or_not, null);
        // The context must be an Activity for this cast. The minimum width equals the full window
        // width, so the dialog spans the screen.
        dialogView.setMinimumWidth(UIUtil.getWindowWidth((Activity) context));
        ViewUtils.inject(this, dialogView);
    }

    @Override
    protected void initDialog(Dialog dialog) {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs, and it closes even when no
                // listener was set.
                dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (doListener != null)
                    doListener.onClick(v);
            }
        });
        Window dialogWindow = dialog.getWindow();
        // With LEFT | BOTTOM gravity and x and y both 0, the window sits flush against the
        // bottom-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
    }

    public DoOrNotDialog setTitle(String title) {
        // An empty or null title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    public DoOrNotDialog setDoStr(String doStr) {
        if (!TextUtils.isEmpty(doStr))
            tvOk.setText(doStr);
        return this;
    }

    public DoOrNotDialog setOnOkClick(View.OnClickListener listener) {
        this.doListener = listener;
        return this;
    }

    public DoOrNotDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
