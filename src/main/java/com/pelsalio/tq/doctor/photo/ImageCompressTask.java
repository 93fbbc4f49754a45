/*
 * Compresses a batch of files off the main thread, one after another, inside doInBackground. The
 * task keeps the application context, so it holds no activity during the background work. The
 * listener, however, is kept exactly as given.
 */
package com.pelsalio.tq.doctor.photo;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台压缩待上传的图片
 * <p>
 * Takes a map of upload part name to picture file and hands back a map with the same keys, each
 * pointing at the compressed copy (or at the original when ImageUtils leaves it as it is). The
 * listener runs on the main thread before and after the work.
 */
public class ImageCompressTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {

	private Context mContext;
	private TaskHandleListener mListener;

	public ImageCompressTask(Context context, TaskHandleListener listener) {
		this.mContext = context.getApplicationContext();
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	@Override
	protected Map<String, File> doInBackground(Map<String, File>... params) {
		Map<String, File> result = new HashMap<String, File>();
		// Only params[0] is read, so extra maps passed to execute are ignored. Calling execute
		// with no map at all throws in the background.
		for (Map.Entry<String, File> entry : params[0].entrySet()) {
			// Compresses by absolute path. The returned path becomes a new File under the same
			// key, so the result map has the same size as the input.
			String path = ImageUtils.compressImageFile(mContext, entry.getValue().getAbsolutePath());
			result.put(entry.getKey(), new File(path));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Map<String, File> result) {
		// Runs on the main thread; with a null listener the result is dropped.
		if (mListener != null) {
			mListener.onPostExecute(result);
		}
	}

	/**
	 * 压缩开始前、完成后的回调
	 */
	public interface TaskHandleListener {
		void onPreExecute();

		void onPostExecute(Map<String, File> result);
	}
}
