/*
 * Grid for picking images from one album, up to a limit passed in the intent. Taps toggle each
 * item's isSelected flag and keep a map of the chosen items, keyed by image id. The grid's adapter
 * is given the same list, so notifyDataSetChanged shows the flags. Finish returns the chosen items
 * in the result intent; with nothing chosen it shows a toast instead.
 */
package com.pelsalio.tq.doctor.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ImageGridAdapter;
import com.pelsalio.tq.doctor.model.ImageItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.GridViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoChooseActivity extends Activity
{

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.tv_finish)
	private TextView tvFinish;
	@ViewInject(R.id.gridview)
	private GridViewForScrollView gridView;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Keyed by imageId, so items that share an id count once toward the limit.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	private ImageGridAdapter mAdapter;
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_choose);
		ViewUtils.inject(this);

		// The intent must carry "image_list", because initView hands it to the adapter as is.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);

		initView();
	}

	private void initView()
	{
		String name = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(name))
			name = "请选择";
		actionBar.setTitle(name);

		mAdapter = new ImageGridAdapter(this, mDataList);
		gridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// Example: with a limit of 9 and no picks the label reads "完成(0/9)".
		tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
	}

	@OnClick({ R.id.tv_finish })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_finish:
			List<ImageItem> dataList = new ArrayList<ImageItem>(selectedImgs.values());
			// An empty selection keeps the activity open and sets no result.
			if (dataList.size() < 1)
			{
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			// Built from the map's values, so the order of the returned images follows the HashMap
			// rather than the order of the taps.
			intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ImageItem data = mDataList.get(position);
		// Deselecting is always allowed, but a new pick only while below the limit. Example: with
		// a limit of 3 and three picked, a fourth tap shows the toast and returns before the label
		// or the grid is updated.
		if (data.isSelected)
		{
			data.isSelected = false;
			selectedImgs.remove(data.imageId);
		}
		else if (selectedImgs.size() >= availableSize)
		{
			Toast.makeText(this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			data.isSelected = true;
			selectedImgs.put(data.imageId, data);
		}
		tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
		// Redraws the grid so that the changed isSelected flag shows on the tapped cell.
		mAdapter.notifyDataSetChanged();
	}
}
