/*
 * Fills the medicine variant of a status card. updateData rebuilds a MedicineItemView from the
 * status's medicine items, adding one row per item. Each item's remark is stored in full and shown
 * shortened.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.status.DetailMediItem;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataMedicine;
import com.pelsalio.tq.doctor.ui.widget.MedicineItemView;

import java.util.List;

public class StatusMediViewHolder extends StatusViewHolder {

    public MedicineItemView itemViewMedi;

    public StatusMediViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        itemViewMedi = (MedicineItemView) findViewById(R.id.item_view_medicine);
    }

    public void updateData(Context context, StatusData data) {
        StatusDataMedicine pharmacyData = (StatusDataMedicine) data;
        // Rows left over from a previous binding are cleared before the new list is added.
        itemViewMedi.clear();
        List<DetailMediItem> detailList = pharmacyData.getDetailMedicine().getItemList();
        int index = 0;
        for (DetailMediItem info : detailList) {
            String detailName = info.getRemark();
            // The full remark is handed to detailName under the item's position before it is
            // shortened for display.
            itemViewMedi.detailName(index, detailName);
            index++;
            // Only names longer than five characters are cut. For example, "ABCDEFG" becomes
            // "ABCDE...".
            if (detailName.length() > 5) {
                detailName = detailName.substring(0, 5) + "...";
            }
            // Type 1 is labelled as taking, with the count in "颗". Every other type is labelled as
            // injection, with the count in "u".
            if (info.getMedicineType() == 1) {
                itemViewMedi.addBasicItem(R.drawable.ic_item_medicine, "服用", detailName,
                        info.getMedicineCount() + "颗", R.drawable.ic_item_normal, "坚持服药");
            } else {
                itemViewMedi.addBasicItem(R.drawable.ic_item_medicine, "注射", detailName,
                        info.getMedicineCount() + "u", R.drawable.ic_item_normal, "坚持注射");
            }
        }
        itemViewMedi.commit();
    }

}
