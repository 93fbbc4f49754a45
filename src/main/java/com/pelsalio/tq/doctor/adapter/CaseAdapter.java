/*
 * Renders Case items as item_case rows showing the treatment type label with its optional
 * background image, the creation date, the details text and a photo grid. Each row reuses an
 * ItemHolder kept in the view's tag. The photo grid is hidden when an item has no photo adapter.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.Case;
import com.pelsalio.tq.doctor.ui.widget.NoScrollGridView;
import com.pelsalio.tq.doctor.ui.widget.TouchBlankGrid;
import com.pelsalio.tq.doctor.util.TimeUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CaseAdapter extends CWAdapter<Case> {

    public CaseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled view without a tag is treated like a fresh one and gets a new holder and
        // view.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        Case item = getItem(position);
        if (item != null) {
            holder.tvTreatType.setText(item.getTreatTypeName());
            // -1 marks a type with no image, so no background resource is set in that case.
            if (item.getTreatTypeImg() != -1) {
                holder.tvTreatType.setBackgroundResource(item.getTreatTypeImg());
            }
            // createTime is in seconds; multiplying by 1000L keeps the result in long, since
            // 1,700,000,000 × 1000 overflows an int.
            holder.tvTime.setText(TimeUtil.getDate(item.getCreateTime() * 1000L));
            holder.tvDesc.setText(item.getDetails());
            holder.showPhotos(item.getPhotoAdapter(mContext));
            holder.gridPhoto.setOnTouchInvalidListener(new TouchBlankGrid.OnTouchInvalidListener() {
                @Override
                public boolean onTouchInvalid(int action) {
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Inflates item_case and gets its four views through ViewInject.
     */
    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.tv_type)
        public TextView tvTreatType;
        @ViewInject(R.id.tv_time)
        public TextView tvTime;
        @ViewInject(R.id.tv_desc)
        public TextView tvDesc;
        @ViewInject(R.id.grid_photo)
        public NoScrollGridView gridPhoto;

        public ItemHolder(Context context) {
            super(context, R.layout.item_case);
        }

        /**
         * A null adapter sets the grid to GONE, so it takes no space; otherwise the grid is made
         * visible and given the adapter.
         */
        public void showPhotos(ItemGridAdapter adapter) {
            if(adapter == null) {
                gridPhoto.setVisibility(View.GONE);
            }else {
                gridPhoto.setVisibility(View.VISIBLE);
                gridPhoto.setAdapter(adapter);
            }
        }
    }
}
