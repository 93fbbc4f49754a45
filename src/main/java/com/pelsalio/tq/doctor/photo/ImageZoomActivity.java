/*
 * Shows the pictures passed in the launching Intent as a swipeable pager. onCreate reads the list
 * and the start position, then ImagePageAdapter builds one full-size TouchImageView per page on
 * demand from mDataList and removes it when the pager drops that page. The adapter reads mDataList
 * on every call, so the list has to be set before setAdapter.
 */
package com.pelsalio.tq.doctor.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.ui.widget.TouchImageView;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览: the pictures of the "image_list" extra (ImageItem, local files or web addresses), one
 * per page, starting at "current_img_position". Pictures can be zoomed; a tap closes the page.
 */
public class ImageZoomActivity extends Activity {

	private ViewPager pager;
	/**
	 * Starts empty so that a missing "image_list" extra gives a pager with no pages instead of a
	 * null list in getCount.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private int currentPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);

		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (list != null) {
			mDataList = list;
		}
		currentPosition = getIntent().getIntExtra("current_img_position", 0);

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new ImagePageAdapter());
		pager.setCurrentItem(currentPosition);
	}

	private class ImagePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView iv = new TouchImageView(ImageZoomActivity.this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageItem item = mDataList.get(position);
			// Local files and web addresses go through different ImageLoaderUtil calls, and both
			// get the same sourcePath.
			if (item.isFromLocal) {
				ImageLoaderUtil.displayPhotoSDCard(item.sourcePath, iv);
			} else {
				ImageLoaderUtil.displayPhoto(item.sourcePath, iv);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
