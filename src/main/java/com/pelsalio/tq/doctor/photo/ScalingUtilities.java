/*
 * Resizes pictures in two steps. decodeFile reads only the bounds, then decodes again with an
 * integer sample size picked by sampleSize. createScaledBitmap draws the part chosen by srcRect
 * into the frame chosen by dstRect on a new ARGB_8888 bitmap. With FIT the output may be smaller
 * than the target on one side; with CROP it is exactly the target size.
 */
package com.pelsalio.tq.doctor.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片缩放：按目标尺寸解码(整数倍采样)与缩放。FIT 整图放入目标框内，CROP 裁去超出目标比例的部分。
 */
public class ScalingUtilities {

	public enum ScalingLogic {
		FIT, CROP
	}

	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic logic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; the second pass, with the flag
		// cleared, does the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, logic);
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		Rect srcRect = srcRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, logic);
		Rect dstRect = dstRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, logic);
		Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}

	private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		// Divides along the side that will govern the later scaling. 4000x3000 into 1000x1000 is
		// wider, so FIT uses 4000/1000 = 4, while CROP uses 3000/1000 = 3, which keeps the decoded
		// height at the target.
		boolean wider = (float) srcWidth / srcHeight > (float) dstWidth / dstHeight;
		if (wider == (logic == ScalingLogic.FIT))
			return Math.max(1, srcWidth / dstWidth);
		return Math.max(1, srcHeight / dstHeight);
	}

	private static Rect srcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (logic == ScalingLogic.CROP) {
			float srcAspect = (float) srcWidth / srcHeight;
			float dstAspect = (float) dstWidth / dstHeight;
			if (srcAspect > dstAspect) {
				// A wider source keeps its full height and has its sides cut evenly: 4000x3000 to
				// a square gives width 3000 and left 500.
				int width = (int) (srcHeight * dstAspect);
				int left = (srcWidth - width) / 2;
				return new Rect(left, 0, left + width, srcHeight);
			}
			int height = (int) (srcWidth / dstAspect);
			int top = (srcHeight - height) / 2;
			return new Rect(0, top, srcWidth, top + height);
		}
		return new Rect(0, 0, srcWidth, srcHeight);
	}

	private static Rect dstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (logic == ScalingLogic.FIT) {
			float srcAspect = (float) srcWidth / srcHeight;
			if (srcAspect > (float) dstWidth / dstHeight)
				return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
			return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
		}
		return new Rect(0, 0, dstWidth, dstHeight);
	}
}
