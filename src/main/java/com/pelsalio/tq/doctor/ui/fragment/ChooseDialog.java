/*
 * Abstract list dialog: a subclass gives the items through getData and the heading through
 * getTitle, and initDialog builds a list view as wide as the window from them, with a cancel
 * button. A tapped row's position goes to the listener set with setOnItemClickListener; the dialog
 * stays open unless that listener closes it.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ChooseDialogAdapter;

import java.util.List;

/**
 * Description: 选择list弹出
 */
public abstract class ChooseDialog extends CWDialog implements AdapterView.OnItemClickListener {

    private List<String> data;
    private TextView tvTitle;
    private TextView tvCancel;
    private ListView listview;

    @Override
    protected void initDialog(Dialog dialog) {
        View view = inflateContentView(R.layout.dialog_choose);
        listview = (ListView) view.findViewById(R.id.listview_dialog);
        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        data = getData();
        // With null or empty data no adapter is set, so the list shows no rows.
        if (data != null && data.size() > 0) {
            ChooseDialogAdapter adapter = new ChooseDialogAdapter(getActivity());
            adapter.addData(data);
            listview.setAdapter(adapter);
        }
        listview.setOnItemClickListener(this);
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            // A null or empty title hides the heading rather than showing a blank one.
            tvTitle.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View parent, int position, long id) {
        // Taps before a listener is set are dropped; only the position is passed, so the listener
        // maps it back to the subclass's data.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }


    /**
     * 获取数据
     */
    protected abstract List<String> getData();

    /**
     * 获取标题
     */
    protected abstract String getTitle();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
