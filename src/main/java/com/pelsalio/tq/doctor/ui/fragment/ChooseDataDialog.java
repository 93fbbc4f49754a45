/*
 * Single-column picker dialog at the bottom of the screen: the Context constructor builds and
 * binds the view, the caller chains setTitle, setData or setCurData and the listeners, and showing
 * it runs initDialog, which wires the buttons and the picker. mCurData holds the chosen item;
 * setData, setCurData and the picker's end-of-scroll callback all write it, and the OK button
 * reads it. Both buttons dismiss first and then call the caller's listener, if any.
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
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.widget.ScrollerNumberPicker;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择信息
 */
public class ChooseDataDialog extends CWDialog {
    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_title)
    private TextView tvTitle;

    @ViewInject(R.id.picker_data)
    private ScrollerNumberPicker dataPicker;

    /**
     * Starts as an empty list, so setCurData does nothing until setData fills it; the List
     * overload of setData keeps the caller's list object itself.
     */
    private List<String> mDataList;

    private String mCurData = "";

    private View dialogView;

    private View.OnClickListener cancelListener;
    private OnOkClickListener okListener;


    /** For the fragment manager, which rebuilds a shown dialog with its activity. */
    public ChooseDataDialog() {
    }

    /** A rebuilt dialog has neither the caller's data nor its callbacks, so it is not shown again. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogView == null)
            setShowsDialog(false);
    }

    public ChooseDataDialog(Context context) {

        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_choose_data, null);

        dialogView.setMinimumWidth(UIUtil.getWindowWidth((Activity) context));

        // Must come before any setter, since they all touch the injected views.
        ViewUtils.inject(this, dialogView);

        mDataList = new ArrayList<String>();

    }


    @Override
    protected void initDialog(Dialog dialog) {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel also passes the clicked view on to its listener.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener gets the item last set by setData, setCurData or a finished scroll,
                // not one still mid-scroll.
                dismiss();
                if (okListener != null) {
                    okListener
                            .onClick(mCurData);
                }
            }
        });

        // The id tells the shared listener class which picker fired; only picker_data is handled.
        dataPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_data));

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // Zero offsets keep the window flush with the bottom-left corner.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(dialogView);
    }


    /**
     * 设置title
     */
    public ChooseDataDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);

        }
        return this;
    }

    /**
     * 初始化为当前所选数据
     */
    public ChooseDataDialog setData(List<String> data, String defaultPos,
                                    String currentSelect) {
        // Null or empty data changes nothing, keeping the old list and selection.
        if (data != null && data.size() > 0) {
            mDataList = data;

            dataPicker.setData(mDataList);

            // Selection order is currentSelect if present, else defaultPos, else the first item;
            // e.g. for [A, B, C] with defaultPos B and currentSelect X the index is 1 and mCurData
            // becomes B.
            int defalultValue = 0;
            if (mDataList.indexOf(currentSelect) != -1) {
                defalultValue = mDataList.indexOf(currentSelect);
            } else if (mDataList.indexOf(defaultPos) != -1) {
                defalultValue = mDataList.indexOf(defaultPos);
            }
            dataPicker.setDefault(defalultValue);

            mCurData = mDataList.get(defalultValue);
        }
        return this;
    }

    public ChooseDataDialog setData(String[] dataArray, String defaultPos,
                                    String currentSelect) {
        if (dataArray != null && dataArray.length > 0) {
            // A new list is filled, so a list the List overload was given stays the caller's own.
            mDataList = new ArrayList<String>();

            for (String item : dataArray) {
                mDataList.add(item);
            }

            dataPicker.setData(mDataList);

            int defalultValue = 0;
            if (mDataList.indexOf(currentSelect) != -1) {
                defalultValue = mDataList.indexOf(currentSelect);
            } else if (mDataList.indexOf(defaultPos) != -1) {
                defalultValue = mDataList.indexOf(defaultPos);
            }
            dataPicker.setDefault(defalultValue);

            mCurData = mDataList.get(defalultValue);
        }
        return this;
    }

    /**
     * 设置当前所选数据
     */
    public ChooseDataDialog setCurData(String curItem) {
        if (mDataList != null && mDataList.size() > 0) {

            int defalultValue = mDataList.indexOf(curItem);

            // An item missing from the list leaves both the picker and mCurData as they were.
            if (defalultValue != -1) {
                dataPicker.setDefault(defalultValue);

                mCurData = mDataList.get(defalultValue);
            }
        }
        return this;
    }

    public ChooseDataDialog setOnOkClick(OnOkClickListener listener) {
        this.okListener = listener;
        return this;
    }

    public ChooseDataDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }


    /**
     * 更新数据
     */
    private void updatePickerData(String selectItem) {
        // Empty text from the picker is ignored, so mCurData keeps the last non-empty pick.
        if (!TextUtils.isEmpty(selectItem)) {
            mCurData = selectItem;
        }
    }

    /**
     * item滚动结束回调，可以以此为依据取消相关操作
     */
    private class MyPickerEndListener implements ScrollerNumberPicker.OnSelectListener {
        private int mViewId = 0;

        public MyPickerEndListener(int viewId) {
            mViewId = viewId;
        }

        @Override
        public void endSelect(int id, String text) {
            // Switches on the id given at construction, not the id argument, so one class can
            // serve several pickers.
            switch (mViewId) {
                case R.id.picker_data:
                    updatePickerData(text);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    }


    public interface OnOkClickListener {
        /**
         * Receives the chosen item string from mCurData.
         */
        public void onClick(String date);
    }
}
