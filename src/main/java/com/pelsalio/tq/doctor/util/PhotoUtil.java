/*
 * Starts camera, album, gallery and crop activities from a Fragment with startActivityForResult.
 * Each result comes back to that fragment's onActivityResult under the requestCode passed in.
 * camera writes into the File it is given, and randomPhotoName supplies a fresh file name to use.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.pelsalio.tq.doctor.photo.PhotoBucketActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 拍照、选图、裁剪;结果回到发起的Fragment的onActivityResult
 */
public class PhotoUtil {

	/**
	 * 拍照,照片写到file
	 */
	public static void camera(Fragment fragment, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file uri tells the camera app where to write the full-size picture, so the caller
		// reads the result from that file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从应用自己的相册选图,最多maxCount张
	 * <p>
	 * The album (PhotoBucketActivity, then PhotoChooseActivity) returns RESULT_OK with the
	 * chosen pictures as a List of ImageItem in the extra "image_list".
	 */
	public static void pick(Fragment fragment, int requestCode, int maxCount) {
		Intent intent = new Intent(fragment.getActivity(), PhotoBucketActivity.class);
		// The album reads the limit on how many pictures may be chosen from "can_add_image_size".
		intent.putExtra("can_add_image_size", maxCount);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从系统图库选一张图;结果的getData()是图片的Uri
	 */
	public static void pick(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 调用系统裁剪,按aspectX:aspectY的比例裁剪uri所指的图片
	 * <p>
	 * The cropped picture comes back as the Bitmap extra "data"; a file uri is also given as the
	 * output, so the cropped picture replaces that file.
	 */
	public static void crop(Fragment fragment, float aspectX, float aspectY, int requestCode, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop activity reads the ratio as whole numbers, so 1.5:1 is sent as 150:100.
		intent.putExtra("aspectX", Math.round(aspectX * 100));
		// A ratio of 1.0 to 1.333 is sent as 100:133.
		intent.putExtra("aspectY", Math.round(aspectY * 100));
		// "return-data" asks for the cropped Bitmap in the result extra "data".
		intent.putExtra("return-data", true);
		// Only a file uri is set as the output. For a content uri the cropped picture arrives only
		// as the returned Bitmap.
		if ("file".equals(uri.getScheme())) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 生成不重复的照片文件名,如 IMG_20150601_103000_4821.jpg
	 */
	public static String randomPhotoName() {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		// The random part runs from 0 to 9999 and is not zero-padded, so a name can end "_37.jpg".
		return "IMG_" + time + "_" + new Random().nextInt(10000) + ".jpg";
	}
}
