/* Stand-in for the Volley fork's ImageLoader: fetches bitmaps through a RequestQueue, keeps them in an ImageCache and reports to an ImageListener on the main thread. */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

public class ImageLoader {

	/** Memory cache of decoded bitmaps, keyed by url. */
	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/**
	 * onResponse is called at once from get(), with the cached bitmap or with none, and again with
	 * the bitmap when it has been fetched; onErrorResponse when the fetch fails.
	 */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** One get() call: its bitmap once there is one, and a way to drop the fetch. */
	public class ImageContainer {

		private Bitmap mBitmap;

		private Request<?> mRequest;

		private ImageContainer(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		/** Stops the fetch; the listener hears nothing more. */
		public void cancelRequest() {
			if (mRequest != null) {
				mRequest.cancel();
			}
		}
	}

	private final RequestQueue mRequestQueue;

	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	/** Call on the main thread. */
	public ImageContainer get(String requestUrl, final ImageListener listener) {
		// Key is the url alone; Volley's key also holds the requested maximum width and height.
		final String cacheKey = String.valueOf(requestUrl);
		Bitmap cached = mCache.getBitmap(cacheKey);
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached);
			listener.onResponse(container, true);
			return container;
		}

		final ImageContainer container = new ImageContainer(null);
		listener.onResponse(container, true);

		// One request per call; Volley shares a single in-flight request among calls for the same
		// url.
		container.mRequest = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				mCache.putBitmap(cacheKey, bitmap);
				container.mBitmap = bitmap;
				listener.onResponse(container, false);
			}
		}, listener);
		mRequestQueue.add(container.mRequest);
		return container;
	}

	/** GET of one image, decoded with BitmapFactory on the worker thread. */
	private static class ImageRequest extends Request<Bitmap> {

		private final Response.Listener<Bitmap> mListener;

		ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			mListener = listener;
		}

		@Override
		protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
			// Decodes at full size; Volley's ImageRequest can scale down to a maximum size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
			if (bitmap == null) {
				return Response.error(new ParseError(response));
			}
			return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(Bitmap response) {
			mListener.onResponse(response);
		}
	}
}
