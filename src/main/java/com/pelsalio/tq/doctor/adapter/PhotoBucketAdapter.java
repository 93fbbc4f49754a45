/*
 * Binds ImageBucket albums to list rows and recycles each row with a ViewHolder kept in the view
 * tag. The number shown is the bucket's count field, not the size of its imageList. The cover
 * comes from the first image of that list.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.ImageBucket;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.List;

/**
 * 相册列表: each row shows the album's first picture, its name and its picture count.
 */
public class PhotoBucketAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageBucket> mDataList;

	public PhotoBucketAdapter(Context context, List<ImageBucket> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never called on it.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bucket_list, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = getItem(position);
		holder.name.setText(bucket.bucketName);
		holder.count.setText(String.valueOf(bucket.count));
		// A null or empty image list shows the empty_photo drawable. Setting it here also clears a
		// cover left on a recycled row.
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageItem first = bucket.imageList.get(0);
			// Same fallback as the picture grid: the thumbnail if present, otherwise the source
			// file.
			String path = TextUtils.isEmpty(first.thumbnailPath) ? first.sourcePath : first.thumbnailPath;
			ImageLoaderUtil.displayPhotoSDCard(path, holder.cover);
		} else {
			holder.cover.setImageResource(R.drawable.empty_photo);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
