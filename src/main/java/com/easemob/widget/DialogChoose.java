/*
 * A two-button confirmation dialog whose layout is inflated in the constructor, so withTitle,
 * withDetail and withListener can be chained before show(). Each button click first dismisses the
 * dialog and then calls left() or Right() on the listener, if one is set.
 */
package com.easemob.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

public class DialogChoose extends Dialog implements View.OnClickListener {

	private View mDialogView;

	private Button btnLeft, btnRight;
	private TextView tvDetail, tvTitle;
	private OnSureListener mListener;

	public DialogChoose(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public DialogChoose(Context context) {
		// Without a theme argument, the transparent dialog_tran style is used.
		super(context, R.style.dialog_tran);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When onCreate runs, the window is stretched to fill the screen in both directions.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		setCanceledOnTouchOutside(true);
		setCancelable(false);

	}

	/**
	 * Returns a new dialog on each call, not a shared instance.
	 */
	public static DialogChoose getInstance(Context context) {
		return new DialogChoose(context);
	}

	/**
	 * Runs in both constructors, so the title, detail and button views exist before any with… call
	 * touches them.
	 */
	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_single, null);
		tvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
		tvDetail = (TextView) mDialogView.findViewById(R.id.tv_detail);
		btnLeft = (Button) mDialogView.findViewById(R.id.btn_left);
		btnRight = (Button) mDialogView.findViewById(R.id.btn_right);

		setContentView(mDialogView);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public DialogChoose withTitle(CharSequence msg) {
		tvTitle.setText(msg);
		return this;
	}

	public DialogChoose withDetail(CharSequence msg) {
		tvDetail.setText(msg);
		return this;
	}

	public DialogChoose withListener(OnSureListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the callbacks, so a click closes the dialog even when no listener
		// is set.
		dismiss();
		if (v == btnLeft) {
			if (mListener != null) {
				mListener.left();
			}
		} else if (v == btnRight) {
			if (mListener != null) {
				mListener.Right();
			}
		}
	}

	public interface OnSureListener {
		public void left();

		public void Right();
	}

}
