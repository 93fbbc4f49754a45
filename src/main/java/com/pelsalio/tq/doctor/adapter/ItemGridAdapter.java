/*
 * Backs a photo grid. Each cell shows one ImageItem as a rounded picture, loaded as a local or
 * remote source according to the item's isFromLocal flag. Tapping a cell opens ImageZoomActivity
 * with the whole list and the tapped index. Cells reuse an ItemHolder, which inflates
 * item_grid_photo and binds its ImageView through a ViewInject annotation. The list is kept by
 * reference, so changes made to it by the caller appear after notifyDataSetChanged.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.photo.ImageZoomActivity;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class ItemGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> pictureList;

    private boolean isBusy = false;

    public ItemGridAdapter(Context context, List<ImageItem> infoList) {
        pictureList = infoList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and the unchecked get in
        // getView is not reached.
        return pictureList == null ? 0 : pictureList.size();
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    @Override
    public Object getItem(int position) {
        return pictureList == null ? null : pictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes when items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // The cast assumes that a recycled cell's tag is the ItemHolder it was built with; this
        // adapter only hands out views taken from getConvertView.
        if (convertView == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ImageItem item = pictureList.get(position);
        ImageLoaderUtil.displayRoundPhoto(item.sourcePath, holder.itemGvImge, item.isFromLocal);
        // A new listener is set on every bind, so a recycled cell opens the position it shows now,
        // not the one it was first built for.
        holder.itemGvImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageZoomActivity.class);
                // The cast succeeds only if the list given to the constructor is Serializable,
                // such as an ArrayList; otherwise the tap throws ClassCastException.
                intent.putExtra("image_list", (Serializable) pictureList);
                intent.putExtra("current_img_position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.img_photo)
        public ImageView itemGvImge;

        public ItemHolder(Context context) {
            super(context, R.layout.item_grid_photo);
        }
    }
}
