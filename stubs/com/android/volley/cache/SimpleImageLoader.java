/* Stand-in for the Volley fork's SimpleImageLoader: an ImageLoader with its own queue and memory cache that puts bitmaps straight into ImageViews, with a default drawable while loading and on failure. */
package com.android.volley.cache;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.cache.plus.BitmapImageCache;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

public class SimpleImageLoader extends ImageLoader {

	private int mDefaultDrawable;

	/** The last fetch started for each view, dropped when the view is given another url. */
	private final Map<ImageView, ImageContainer> mViewRequests = new WeakHashMap<ImageView, ImageContainer>();

	public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams imageCacheParams) {
		super(Volley.newRequestQueue(context), new BitmapImageCache(imageCacheParams.memCacheSize));
	}

	/** Resource shown while loading and when loading fails, for later get() calls; 0 for none. */
	public SimpleImageLoader setDefaultDrawable(int resId) {
		mDefaultDrawable = resId;
		return this;
	}

	/** Shows the url's bitmap in the view. Call on the main thread. */
	public ImageContainer get(String requestUrl, final ImageView imageView) {
		ImageContainer previous = mViewRequests.remove(imageView);
		if (previous != null) {
			previous.cancelRequest();
		}
		final int defaultDrawable = mDefaultDrawable;
		ImageContainer container = get(requestUrl, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				} else if (defaultDrawable != 0) {
					imageView.setImageResource(defaultDrawable);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (defaultDrawable != 0) {
					imageView.setImageResource(defaultDrawable);
				}
			}
		});
		mViewRequests.put(imageView, container);
		return container;
	}
}
