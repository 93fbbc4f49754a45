/* Stand-in for the Volley fork's BitmapImageCache: an ImageLoader.ImageCache kept in memory, least recently used bitmaps dropped first. */
package com.android.volley.cache.plus;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapImageCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	/** maxSizeBytes: total byte count of the bitmaps kept. */
	public BitmapImageCache(int maxSizeBytes) {
		mMemoryCache = new LruCache<String, Bitmap>(maxSizeBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
