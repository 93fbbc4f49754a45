/*
 * Stand-in for the camera QR scanner: the camera is a device and is not rebuilt here. This screen
 * reads the QR code from a picture the user picks instead, and hands back its text the same way
 * (extra "data", RESULT_OK).
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 从相册选一张含二维码的图片, 识别出的文字以 "data" 返回
 */
public class ScanActivity extends CWActivity {

	/**
	 * Matched in onActivityResult to recognise the picker's reply.
	 */
	private static final int REQUEST_CODE_PICK = 1;
	/** 解码前把图片缩到长边不超过这个像素数 */
	private static final int MAX_SIDE = 1024;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.btn_picture)
	private Button btnPicture;
	@ViewInject(R.id.imageView)
	private ImageView ivPicture;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scan;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("扫一扫");
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
			}
		});
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
		// loadBitmap needs.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_CODE_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a reply without a URI leaves the screen as it is.
		if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			decodePicture(data.getData());
		}
	}

	/** 在后台读图并识别, 成功则带结果返回 */
	private void decodePicture(final Uri uri) {
		showLoadDialog("正在识别...");
		// Reading and decoding run off the UI thread. Views, the dialog and the result are touched
		// only inside runOnUiThread, which hides the dialog in every outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(uri);
				final String text = bitmap == null ? null : decode(bitmap);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadDialog();
						if (bitmap != null) {
							ivPicture.setImageBitmap(bitmap);
						}
						if (text == null) {
							// A null bitmap means the picture could not be read; a bitmap with
							// null text means no QR code was found in it.
							AppContext.showToast(bitmap == null ? "图片读取失败" : "未识别到二维码");
						} else {
							setResult(RESULT_OK, new Intent().putExtra("data", text));
							finish();
						}
					}
				});
			}
		}).start();
	}

	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size, so a large photo is not loaded whole just to
			// measure it.
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubling keeps the sample a power of two. A 4000x3000 picture goes 1, 2, 4, since
			// 4000/4 = 1000 is within MAX_SIDE, giving about 1000x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			// A fresh stream is opened because the first one was read and closed.
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// An unreadable or missing URI ends as null, the same as decodeStream's null for data
			// that is not an image.
			return null;
		}
	}

	/** @return 二维码的文字, 没有识别到时为 null */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies the ARGB pixels row by row, with a stride equal to the width, for
		// RGBLuminanceSource to turn into grey levels.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy, and the text bytes are read as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(binary, hints);
			return result.getText();
		} catch (ReaderException e) {
			// ReaderException covers every way the reader fails, so any failure reads as no code
			// found.
			return null;
		}
	}
}
