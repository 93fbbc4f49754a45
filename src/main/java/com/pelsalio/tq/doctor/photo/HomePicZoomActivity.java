/*
 * Full-screen pager that shows large versions of pictures. The launching intent supplies the list
 * of pictures and a start index. One zoomable image view is built per picture up front, and its
 * image starts loading at once. The pager's adapter then only attaches and detaches these prebuilt
 * views. Tapping any image closes the activity, and the page change listener tracks the visible
 * index.
 */
package com.pelsalio.tq.doctor.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.status.PictureInfo;
import com.pelsalio.tq.doctor.ui.widget.TouchImageView;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePicZoomActivity extends Activity
{

	private ViewPager pager;
	private ItemPicturePageAdapter adapter;
	/**
	 * Index of the visible page: first the start index from the intent, then updated on each page
	 * selection.
	 */
	private int currentPosition;

	public List<PictureInfo> picturesList = new ArrayList<PictureInfo>(); // 图片

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		initData();
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// The adapter is built after initData, because its constructor reads the list size
		// straight away.
		adapter = new ItemPicturePageAdapter(picturesList);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);

	}

	private void initData()
	{
		// The intent must carry extras and an "image_list" value; the start index defaults to 0.
		currentPosition = getIntent().getExtras().getInt("current_position", 0);
		picturesList = (List<PictureInfo>) getIntent().getSerializableExtra(
				"image_list");
	}

	/**
	 * Keeps one view per picture for the adapter's whole life, so memory grows with the list size
	 * rather than with the visible pages.
	 */
	class ItemPicturePageAdapter extends PagerAdapter
	{

		private List<PictureInfo> pictures = null;
		private ArrayList<TouchImageView> mViews = new ArrayList<TouchImageView>();

		public ItemPicturePageAdapter(List<PictureInfo> pictures)
		{
			this.pictures = pictures;
			int size = this.pictures.size();
			for (int i = 0; i != size; i++)
			{
				TouchImageView iv = new TouchImageView(HomePicZoomActivity.this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mViews.add(iv);
				ImageLoaderUtil.displayPhoto(pictures.get(i).getBigPictureUrl(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
		}

		/**
		 * 此方法当数据集更新时重新调instantiateItem初始化视图,不需要的清除掉
		 */
		@Override
		public int getItemPosition(Object object)
		{
			// Marks every page as changed, so notifyDataSetChanged makes the pager detach and
			// re-add each view.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// Returns the prebuilt view for this index; nothing is created here.
			TouchImageView iv = mViews.get(position);
			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Removes the view only if mViews still has an entry at this index.
			if (mViews.size() >= position + 1)
			{
				((ViewPager) container).removeView(mViews.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			return pictures.size();
		}

		/**
		 * Shrinks mViews alone; the pictures list and getCount stay the same.
		 */
		public void removeView(int position)
		{
			if (position + 1 <= mViews.size())
			{
				mViews.remove(position);
			}
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			currentPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

	};



}
