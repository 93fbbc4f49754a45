/*
 * A dialog in the given theme whose layout holds a spinner and one message line. The layout is set
 * in the constructor, so the text view exists before setMessage can be called.
 */
package com.pelsalio.tq.doctor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

/**
 * 加载对话框:转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView mMessage;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		mMessage = (TextView) findViewById(R.id.loading_text);
	}

	/** 设置提示文字 */
	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
