/*
 * Shrinks a photo to fit a box of half the screen's width and height. The shrunk photo is written
 * as a JPEG into a tmpDir folder under the app's cache directory, and the new path is returned.
 * The original path comes back unchanged when the decoded image is already small, or when any step
 * fails.
 */
package com.pelsalio.tq.doctor.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.util.ScreenUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageUtils
{

	public static String compressImageFile(Context context, String imagePath)
	{
		// Example: a 1080×1920 screen gives a fit box of 540×960.
		int mPictureSize = ScreenUtil.getScreenWidth(context) / 2;
		int height = ScreenUtil.getScreenHeight(context) / 2;

		String strMyImagePath = null;
		try
		{
			Bitmap unscaledBitmap = ScalingUtilities.decodeFile(imagePath,
					mPictureSize, height, ScalingUtilities.ScalingLogic.FIT);
			// 如果图片小于800*800,直接返回原图
			if ((unscaledBitmap.getWidth() <= 800)
					&& (unscaledBitmap.getHeight() <= 800))
			{
				// A decoded bitmap of at most 800 px on each side is not written out; it is freed
				// and the original file is used.
				unscaledBitmap.recycle();
				return imagePath;
			}

			Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap,
					mPictureSize, height, ScalingUtilities.ScalingLogic.FIT);
			// The cache directory comes from the app singleton rather than from the context that
			// was passed in.
			String extr = AppContext.getInstance().getCacheDir().getPath();
			File mFolder = new File(extr + "/tmpDir");
			if (!mFolder.exists())
			{
				mFolder.mkdir();
			}

			String fileName = OfflineUtils.offlineFileName(imagePath) + ".jpg";

			File f = new File(mFolder.getAbsolutePath(), fileName);
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(f);
				// Quality 60 of 100 is used for the JPEG.
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
				fos.close();
				strMyImagePath = f.getAbsolutePath();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			scaledBitmap.recycle();
		}
		catch (Throwable e)
		{
		}

		// The path stays null after any failure in decoding, scaling or writing, since the outer
		// catch takes every Throwable; the caller then gets the original path.
		if (strMyImagePath == null)
		{
			return imagePath;
		}
		return strMyImagePath;
	}
}
