/*
 * Fills the blood-sugar variant of a status card. The base StatusViewHolder inflates the layout
 * and binds the shared header, description and photo views, and updateData adds the sugar-specific
 * part. It rebuilds one UIItemView row from the reading, colors the value by the sugar flag, shows
 * the remark and makes the row visible.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataSugar;
import com.pelsalio.tq.doctor.ui.widget.UIItemView;

public class StatusBSugarViewHolder extends StatusViewHolder {

    public UIItemView itemViewBSugar;

    public StatusBSugarViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        itemViewBSugar = (UIItemView) findViewById(R.id.item_view_bsugar);
    }

    public void updateData(Context context, StatusData data) {
        StatusDataSugar statusData = (StatusDataSugar) data;
        // The row is cleared first so that a reused holder drops the item added for an earlier
        // status before the new one is added.
        itemViewBSugar.clear();
        // Any flag other than the low and normal constants falls to the last branch, which shows
        // the warning icon with the high label.
        if (statusData.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
            itemViewBSugar.addBasicItem(R.drawable.ic_item_sugar, "血糖",
                    String.valueOf(statusData.getDetailSugar().getSugarValue()),
                    R.drawable.ic_item_warn, "血糖过低", "mmol/L");
        } else if (statusData.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
            itemViewBSugar.addBasicItem(R.drawable.ic_item_sugar, "血糖",
                    String.valueOf(statusData.getDetailSugar().getSugarValue()),
                    R.drawable.ic_item_normal, "血糖正常", "mmol/L");
        } else {
            itemViewBSugar.addBasicItem(R.drawable.ic_item_sugar, "血糖",
                    String.valueOf(statusData.getDetailSugar().getSugarValue()),
                    R.drawable.ic_item_warn, "血糖过高", "mmol/L");
        }
        // The value color is set only after commit, on the view that getItemValue returns.
        itemViewBSugar.commit();
        // This repeats the same three-way flag test as the item text above, so a new flag value
        // has to be handled in both chains to stay consistent.
        if (statusData.getSugarFlag() == Constants.FLAG_SUGAR_LOW) {
            itemViewBSugar.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_low));
        } else if (statusData.getSugarFlag() == Constants.FLAG_SUGAR_NORMAL) {
            itemViewBSugar.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_normal));
        } else {
            itemViewBSugar.getItemValue().setTextColor(context.getResources().getColor(R.color.tangqu_up));
        }
        showDesc(statusData.getDetailSugar().getRemark());
        itemViewBSugar.setVisibility(View.VISIBLE);
    }

}
