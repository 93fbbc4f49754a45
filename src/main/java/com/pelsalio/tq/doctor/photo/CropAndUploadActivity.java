/*
 * Base activity that gets a picture from the camera or from the gallery and has it cropped. The
 * result is a square of at most 256 px. A subclass gets the cropped Uri through onSuccess. Both
 * sources return through onActivityResult, which starts the crop. The crop's result then returns
 * to the same method and goes to handleCrop. The camera's Uri is kept across recreation through
 * the saved instance state.
 */
package com.pelsalio.tq.doctor.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.fragment.HeaderChooseDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;

abstract public class CropAndUploadActivity extends CWActivity {

	/**
	 * Request code for the camera intent; it must differ from the codes of the Crop library, which
	 * share onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 9091;

	private Uri mImageCaptureUri;

	/****
	 * 剪切成功的回调处理
	 * 
	 * @param uri
	 *            剪切完成的图片uri
	 */
	protected abstract void onSuccess(Uri uri);

	protected abstract String getUploadApiUrl();

	/****
	 * 拍摄照片
	 */
	public void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory on external storage is created if it is missing, before the camera is
		// asked to write into it.
		File updir = new File(Environment.getExternalStorageDirectory(),"TQDoctor/Photos/");
		if(!updir.exists())
			updir.mkdirs();// 创建照片的存储目录
		// Every capture goes to the same file, "croped", and overwrites the last one. The Uri is
		// kept in a field, and in the saved state, because the camera result carries no data to
		// read it from.
		mImageCaptureUri = Uri.fromFile(new File(updir, "croped"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "相机打开失败.", Toast.LENGTH_SHORT).show();
		}
	}

	/****
	 * 从图库中读取图像
	 */
	public void doPickPhotoFromGallery() {
		Crop.pickImage(this);
	}

	/**
	 * Shows HeaderChooseDialog with the given text; nothing here starts a crop directly.
	 */
	protected void cropImage(String text) {
		HeaderChooseDialog.newInstance(text).show(
				getSupportFragmentManager(),
				HeaderChooseDialog.class.getSimpleName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results stop here, except the crop's: handleCrop shows its error.
		if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP)
			return;
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// Uses the stored Uri because the camera wrote to EXTRA_OUTPUT and the result intent
			// is not read.
			beginCrop(mImageCaptureUri);
			break;
		case Crop.REQUEST_PICK:
			// The gallery pick returns the chosen image's Uri in the result intent.
			beginCrop(data.getData());
			break;
		case Crop.REQUEST_CROP:
			handleCrop(resultCode, data);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onRestoreInstanceState.
		outState.putParcelable("image_capture_uri", mImageCaptureUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageCaptureUri = savedInstanceState.getParcelable("image_capture_uri");
	}

	/**
	 * Every crop writes to the same temp.jpg, replacing the previous result before onSuccess reads
	 * it.
	 */
	private void beginCrop(Uri source) {
		File updir = new File(Environment.getExternalStorageDirectory(),
				"TQDoctor/Photos/");
		if(!updir.exists())
			updir.mkdirs();// 创建照片的存储目录
		Uri destination = Uri.fromFile(new File(updir, "temp.jpg"));
		new Crop(source).output(destination).asSquare().withMaxSize(256, 256) // 限定图片的最大大小为256px
				.start(this);
	}

	/**
	 * Only RESULT_OK and Crop.RESULT_ERROR are handled; a cancelled crop does nothing.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			onSuccess(Crop.getOutput(result));

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
