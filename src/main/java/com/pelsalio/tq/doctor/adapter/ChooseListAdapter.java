/*
 * Single-choice list adapter that shows each item's name and a check mark on at most one row, the
 * position stored by setCheckIndex.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.ChooseListItem;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChooseListAdapter extends CWAdapter<ChooseListItem> {

    /**
     * -1 matches no row, so nothing is checked; setCheckIndex only stores the index, and rows show
     * it the next time getViewNew binds them.
     */
    private int checkedPos = -1;

    public ChooseListAdapter(Context context) {
        super(context);
    }

    public void setCheckIndex(int position){
        checkedPos = position;
    }
    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ChooseListItem item = getItem(position);
        if (item != null) {
            holder.tvName.setText(item.getName());
        }
        // Runs even when the item is null, so a recycled row never keeps an old check mark;
        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is checked.
        holder.imgChecked.setVisibility(checkedPos == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.tv_type_name)
        public TextView tvName;

        @ViewInject(R.id.iv_checked)
        public ImageView imgChecked;

        public ItemHolder(Context context) {
            super(context, R.layout.item_choose_list);
        }
    }
}
