/*
 * Wraps a row view and keeps its one TextView, found by the R.id.tv id, so callers can set the
 * row's text directly.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWViewHolder;

public class ChooseDialogHolder extends CWViewHolder {
    public TextView tv;

    public ChooseDialogHolder(View view) {
        super(view);
        tv = (TextView) findViewById(R.id.tv);
    }
}
