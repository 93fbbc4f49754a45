/*
 * Shows a grid of picked images for publishing. When editable, an extra add cell follows the
 * images. The add cell opens PhotoChooseDialog, and camera or gallery results are appended to
 * data. Each image has a delete button and opens ImageZoomActivity when tapped. Every change to
 * the list calls notifyDataSetChanged and then the optional OnPhotoChangedListener, and getCount,
 * getItem and getView agree that the position after the last image is the add cell.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.photo.ImageZoomActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.CaseDetailActivity;
import com.pelsalio.tq.doctor.ui.fragment.PhotoChooseDialog;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

    private List<ImageItem> data;
    private Context context;
    private PhotoChooseDialog addPhotoDlg;
    /**
     * When false, there is no add cell and delete buttons are hidden, so the grid is read-only.
     */
    private boolean isEditable = true;

    public ImagePublishAdapter(Context mContext, List<ImageItem> list) {
        context = mContext;
        data = list;
    }

    public void setEditable(boolean b) {
        isEditable = b;
    }
    
    public void setOnPhotoChangedListener(OnPhotoChangedListener listener) {
        mPhotoChangedListener = listener;
    }

    public List<ImageItem> getPictures() {
        return data;
    }

    public void setPictures(List<ImageItem> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * Editable with three images gives 4 cells: positions 0-2 are images and 3 is the add cell. A
     * null list gives 1 cell when editable, or 0 when not.
     */
    public int getCount() {
        if (isEditable) {
            return data == null ? 1 : data.size() + 1;
        } else {
            return data == null ? 0 : data.size();
        }
    }

    public Object getItem(int position) {
        // The position equal to data.size() (0 for a null list) is the add cell and returns null.
        // Its view then shows only ivAdd.
        return data != null && position < data.size() ? data.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        // A recycled view's tag is the ItemHolder built for it, so the holder is taken back from
        // there.
        if (convertView == null) {
            holder = new ItemHolder(context);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ImageItem item = (ImageItem) getItem(position);
        // Visibility is reset on every bind because recycled views keep the state of the row they
        // last showed.
        holder.ivDelete.setVisibility(View.VISIBLE);
        if (item != null) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            holder.ivAdd.setVisibility(View.GONE);
            // isFromLocal tells the loader whether sourcePath is a local file.
            ImageLoaderUtil.displayRoundPhoto(item.sourcePath, holder.iv, item.isFromLocal);
        } else {
            holder.iv.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        }

        // The add cell is visible only in editable mode, so this listener fires only then.
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused once the list holds Constants.MAX_IMAGE_SIZE images.
                if(data.size() == Constants.MAX_IMAGE_SIZE) {
                    ToastUtil.showToast(context, "图片数量已到达上限");
                } else {
                    addPhotoDlg = new PhotoChooseDialog(context);
                    addPhotoDlg.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
                        @Override
                        public void onTakeCamera(String picPath) {
                            ImageItem imgItem = new ImageItem();
                            imgItem.sourcePath = picPath;
                            imgItem.isFromLocal = true;
                            // A camera shot becomes one local ImageItem appended to the end, just
                            // before the add cell.
                            data.add(imgItem);
                            notifyDataSetChanged();
                            if(mPhotoChangedListener != null) {
                                mPhotoChangedListener.onPhotoChanged();
                            }
                        }

                        @Override
                        public void onChoosePhoto(Intent data) {
                            // Gallery picks arrive as a serialized List<ImageItem> under
                            // "image_list" and are appended in order.
                            ImagePublishAdapter.this.data.addAll((List<ImageItem>) data.getSerializableExtra("image_list"));
                            notifyDataSetChanged();
                            if(mPhotoChangedListener != null) {
                                mPhotoChangedListener.onPhotoChanged();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    addPhotoDlg.setTitle("选择图片");
                    // The case-detail screen replaces the generic dialog title with one about
                    // uploading medical record photos.
                    if(context instanceof CaseDetailActivity) {
                        addPhotoDlg.setTitle("上传病历照片,方便记录和查询");
                    }
                    // With N images and the add cell, getCount is N+1, so the limit is
                    // MAX_IMAGE_SIZE - N; for example, three pictures leave room for
                    // MAX_IMAGE_SIZE - 3 more.
                    addPhotoDlg.setMaxImgSize(Constants.MAX_IMAGE_SIZE - getCount() + 1);
                    addPhotoDlg.show(((CWActivity)context).getSupportFragmentManager(),
                            "PhotoDialog");
                }
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time; the following
                // notifyDataSetChanged rebinds every row with fresh positions.
                data.remove(position);
                notifyDataSetChanged();
                if(mPhotoChangedListener != null) {
                    mPhotoChangedListener.onPhotoChanged();
                }
            }
        });

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageZoomActivity.class);
                // The zoom screen gets the whole list and the tapped index, under the same
                // "image_list" key that gallery results use.
                intent.putExtra("image_list", (Serializable) data);
                intent.putExtra("current_img_position", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.iv_add)
        private ImageView ivAdd;
        @ViewInject(R.id.iv_del)
        private ImageView ivDelete;

        public ItemHolder(Context context) {
            super(context, R.layout.item_publish_new);
        }
    }

    /**
     * Optional; notified after each add or delete so the host can react to the new image list.
     */
    private OnPhotoChangedListener mPhotoChangedListener;

    public interface OnPhotoChangedListener {
        void onPhotoChanged();
    }

}
