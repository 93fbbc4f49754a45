/* Stand-in for the Volley fork's DiskLruBasedCache: only its ImageCacheParams, the settings an image loader is built with. This stand-in keeps no disk cache; the loader caches in memory only. */
package com.android.volley.cache;

import android.content.Context;

public class DiskLruBasedCache {

	/** How much memory a loader's bitmaps may take. */
	public static class ImageCacheParams {

		private static final float DEFAULT_MEM_CACHE_PERCENT = 0.1f;

		/** Memory cache size in bytes. */
		public int memCacheSize;

		/** uniqueName names the disk cache folder, which this stand-in does not keep. */
		public ImageCacheParams(Context context, String uniqueName) {
			setMemCacheSizePercent(DEFAULT_MEM_CACHE_PERCENT);
		}

		/** Sets the memory cache to this share of the heap the app may use. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
