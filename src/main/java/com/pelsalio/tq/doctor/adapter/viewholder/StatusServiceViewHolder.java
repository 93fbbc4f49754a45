/*
 * Adds no fields or binding of its own, so a service status card shows only the shared views of
 * StatusViewHolder.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;

public class StatusServiceViewHolder extends StatusViewHolder {

    public StatusServiceViewHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

}
