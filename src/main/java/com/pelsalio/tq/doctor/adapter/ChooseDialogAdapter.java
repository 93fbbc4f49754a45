/*
 * Shows one string per row in item_choose_dialog, with the text view held by a ChooseDialogHolder
 * that is reused through the row view's tag.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.viewholder.ChooseDialogHolder;
import com.pelsalio.tq.doctor.base.CWAdapter;

public class ChooseDialogAdapter extends CWAdapter<String> {

    public ChooseDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ChooseDialogHolder holder ;
        // Only a null view is inflated; any reused view is expected to carry its
        // ChooseDialogHolder as its tag.
        if(convertView == null){
            convertView = inflaterContertView(R.layout.item_choose_dialog);
            holder = new ChooseDialogHolder(convertView);
        }else{
            holder = (ChooseDialogHolder) convertView.getTag();
        }
        holder.tv.setText(getItem(position));
        return convertView;
    }
}
