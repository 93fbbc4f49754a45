/*
 * Shows a status's pictures in a grid, one remote URL per cell, loaded through
 * ImageLoaderUtil.displayPhoto. Cells are recycled but carry no holder, so the ImageView is looked
 * up again on each bind.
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
import com.pelsalio.tq.doctor.model.status.PictureInfo;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.List;

/**
 * 动态中的图片格: each cell shows a picture's small size (or the next larger one it has).
 */
public class StatusPicAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<PictureInfo> mPictures;

	public StatusPicAdapter(Context context, List<PictureInfo> pictures) {
		this.mContext = context;
		this.mPictures = pictures;
	}

	@Override
	public int getCount() {
		return mPictures == null ? 0 : mPictures.size();
	}

	@Override
	public PictureInfo getItem(int position) {
		return mPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_photo);
		PictureInfo picture = getItem(position);
		String url = picture.getSmallPictureUrl();
		// The fallback order is small, then middle, then big. With no small URL and a middle one,
		// middle is used. If all three are empty, the big value is passed on as it is.
		if (TextUtils.isEmpty(url)) {
			url = TextUtils.isEmpty(picture.getMiddlePictureUrl()) ? picture.getBigPictureUrl()
					: picture.getMiddlePictureUrl();
		}
		ImageLoaderUtil.displayPhoto(url, image);
		return convertView;
	}
}
