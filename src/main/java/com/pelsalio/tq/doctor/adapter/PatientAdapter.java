/*
 * Binds PatientInfo rows into the item_patient layout, showing each patient's name, a formatted
 * creation time and the diabetes type name. Items come from the CWAdapter base through getItem.
 * Views are reused through the ItemHolder read from each recycled row's tag.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.util.TimeUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PatientAdapter extends CWAdapter<PatientInfo> {

    public PatientAdapter(Context context) {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Only a recycled view that carries a tag is reused; a view without one is dropped and a
        // freshly inflated holder view takes its place.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        }

        PatientInfo item = getItem(position);
        if (item != null) {
            holder.tvPatientName.setText(item.getPatientName());
            // The value is multiplied by 1000 as a long, so 90 reaches getDate as 90000 and a
            // large value cannot overflow int arithmetic on the way.
            holder.tvTime.setText(TimeUtil.getDate(item.getCreateTime() * 1000L));
            holder.tvIllnessName.setText(item.getDiabeteTypeName());
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.tv_patient_name)
        public TextView tvPatientName;
        @ViewInject(R.id.tv_time)
        public TextView tvTime;
        @ViewInject(R.id.tv_illness_name)
        public TextView tvIllnessName;

        public ItemHolder(Context context) {
            super(context, R.layout.item_patient);
        }
    }
}
