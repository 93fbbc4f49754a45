/*
 * Loads an image from a URL into an ImageView through the shared Volley ImageLoader taken from
 * SingletonFactory. A listener shows the bitmap when one arrives and otherwise falls back to the
 * avatar_holder drawable.
 */
package com.easemob.applib.utils;

import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.util.StringUtils;

public class VolleyImageUtil {

    public static void loadImage(final String url, final ImageView iv) {
        ImageLoader.ImageListener mListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the placeholder is set only when url is non-empty; with an empty url
                // the view keeps whatever it already shows.
                if (!StringUtils.isEmpty(url)) {
                    iv.setImageResource(R.drawable.avatar_holder);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                if (container != null) {
                    // Volley can report an immediate response before the download ends, and then
                    // the container holds no bitmap, so the placeholder fills the gap.
                    if (container.getBitmap() == null) {
                        iv.setImageResource(R.drawable.avatar_holder);
                    } else {
                        iv.setImageBitmap(container.getBitmap());
                    }
                }
            }
        };

        SingletonFactory.getInstance().getImageLoader()
                .setDefaultDrawable(R.drawable.avatar_holder).get(url, mListener);
    }
}
