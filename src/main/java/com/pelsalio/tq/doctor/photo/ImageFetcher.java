/*
 * A process-wide singleton that queries MediaStore for external images, newest first, and groups
 * them into ImageBucket objects by bucket display name. getInstance and getImagesBucketList are
 * both synchronized. The list from the last query is cached in mBuckets until a caller asks for a
 * refresh.
 */
package com.pelsalio.tq.doctor.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelsalio.tq.doctor.model.ImageBucket;
import com.pelsalio.tq.doctor.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片：从媒体库读出设备上的图片，按所在相册(bucket)分组。
 */
public class ImageFetcher {

	private static ImageFetcher instance;
	private final Context mContext;
	private List<ImageBucket> mBuckets;

	/**
	 * Private, so getInstance is the only way to get an instance, and it always passes the
	 * application context.
	 */
	private ImageFetcher(Context context) {
		mContext = context;
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null)
			instance = new ImageFetcher(context.getApplicationContext());
		return instance;
	}

	/**
	 * @param refresh false 时沿用上次读出的结果
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// A refresh rebuilds every bucket and replaces mBuckets. Lists handed out earlier keep
		// their old contents.
		if (mBuckets != null && !refresh)
			return mBuckets;
		// LinkedHashMap keeps buckets in the order their first image appears. Because rows arrive
		// newest first, the bucket holding the newest image comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// The column order fixes the indexes read below: 0 is the id, 1 is the file path and 2 is
		// the bucket name.
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list, which is cached like any other result.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.sourcePath = cursor.getString(1);
				bucket.imageList.add(item);
				// count is kept equal to the size of imageList as each item is added.
				bucket.count++;
			}
			cursor.close();
		}
		mBuckets = new ArrayList<ImageBucket>(buckets.values());
		return mBuckets;
	}
}
