/*
 * Fills the case-record variant of a status card. It adds two text fields to the shared views of
 * StatusViewHolder, and updateData writes the record's type and date into them along with the
 * remark.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataCase;

public class StatusCaseViewHolder extends StatusViewHolder {

    public TextView tvCaseType;

    public TextView tvCaseTime;

    public StatusCaseViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        tvCaseType = (TextView) findViewById(R.id.tv_case_type);
        tvCaseTime = (TextView) findViewById(R.id.tv_case_time);
    }

    /**
     * The caller must pass a StatusDataCase, because the cast fails for any other StatusData
     * subtype.
     */
    public void updateData(Context context, StatusData data) {
        StatusDataCase caseData = (StatusDataCase) data;
        showDesc(caseData.getDetailCase().getRemark());
        tvCaseType.setText(caseData.getDetailCase().getZllx());
        tvCaseTime.setText(caseData.getDetailCase().getDate());
    }

}
