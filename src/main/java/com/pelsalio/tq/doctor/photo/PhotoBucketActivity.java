/*
 * Lists the device's image albums, and a tap opens PhotoChooseActivity with that album's images
 * and the remaining pick limit. A successful pick is passed back to this activity's caller, and
 * this activity closes. A cancelled pick returns to the album list.
 */
package com.pelsalio.tq.doctor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.PhotoBucketAdapter;
import com.pelsalio.tq.doctor.model.ImageBucket;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoBucketActivity extends Activity
{
	/**
	 * Request code for PhotoChooseActivity; only results with this code are passed on.
	 */
	private static final int request_code_finish = 1;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.listview)
	private ListView mListView;

	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	private PhotoBucketAdapter mAdapter;
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, since a window feature cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_bucket);
		// Injection must come before initData and initView, which use the injected views.
		ViewUtils.inject(this);

		initData();
		initView();
	}

	private void initData()
	{
		mDataList = ImageFetcher.getInstance(getApplicationContext()).getImagesBucketList(false);
		// The number of images the user may still pick; it is 9 when the caller gives none.
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
	}

	private void initView()
	{
		actionBar.setTitle("相册");

		mAdapter = new PhotoBucketAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, PhotoChooseActivity.class);
		// The cast requires the album's image list to be Serializable at runtime, or putExtra
		// fails.
		intent.putExtra("image_list", (Serializable) mDataList.get(position).imageList);
		intent.putExtra("buck_name", mDataList.get(position).bucketName);
		intent.putExtra("can_add_image_size", availableSize);
		startActivityForResult(intent, request_code_finish);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_code_finish && resultCode == Activity.RESULT_OK)
		{
			// Passes on the chosen images unchanged, so the caller gets the same result it would
			// get from PhotoChooseActivity.
			if (data == null)
				setResult(resultCode);
			else
				setResult(resultCode, data);
			finish();
		}
	}
}
