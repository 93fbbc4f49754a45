/*
 * Binds ImageItem rows to recycled grid cells. getView inflates item_image_list once per cell and
 * keeps its three views in a ViewHolder stored as the view tag. On every bind it loads the picture
 * through ImageLoaderUtil and resets the selection overlay.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.List;

/**
 * 相册中的图片: each cell shows a picture (its thumbnail when there is one) and, when it is
 * picked (ImageItem.isSelected), a shade and a check mark.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached with a null list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the cell keeps its layout params. The
			// holder tag set below is what lets the else branch skip the findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_list, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedBg = convertView.findViewById(R.id.image_selected_bg);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = getItem(position);
		// An empty or null thumbnailPath falls back to sourcePath, so a picture with no thumbnail
		// loads its full file.
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.sourcePath : item.thumbnailPath;
		ImageLoaderUtil.displayPhotoSDCard(path, holder.image);
		// Both views are set on every bind, not only when the item is selected, because a recycled
		// cell still shows its previous item's state.
		int visibility = item.isSelected ? View.VISIBLE : View.GONE;
		holder.selectedBg.setVisibility(visibility);
		holder.check.setVisibility(visibility);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		View selectedBg;
		ImageView check;
	}
}
