/*
 * Provides one shared image loader built on the library's SimpleImageLoader. It has a disk cache
 * under the "thumbs" directory and a memory cache sized as a share of memory. getInstance builds
 * it on the first call and returns that same object afterwards. Each instance also creates a
 * five-thread pool and carries a lock flag, which callers set and read through the accessors;
 * nothing shown here acts on that flag.
 */
package com.pelsalio.tq.doctor.ui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.SimpleImageLoader;
import com.android.volley.cache.plus.BitmapImageCache;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyImageLoader extends SimpleImageLoader {
    protected static MyImageLoader instance;
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private static Bitmap bitmap;
    private static BitmapImageCache bitmapImageCache;
    private static BitmapDrawable bitmapDrawableCached;
    protected ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private boolean lock;

    private MyImageLoader(Context context, DiskLruBasedCache.ImageCacheParams imageCacheParams)
    {
        super(context, imageCacheParams);

    }
    /**
     * Builds the loader from AppContext on the first call and gives it the empty_photo default
     * drawable. The cache directory name and the memory share are fixed at this point.
     */
    public static MyImageLoader getInstance()
    {
        if (instance == null)
        {
            DiskLruBasedCache.ImageCacheParams imageCacheParams = new DiskLruBasedCache.ImageCacheParams(AppContext.getInstance(), IMAGE_CACHE_DIR);
            imageCacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5% of mem class
            instance = new MyImageLoader(AppContext.getInstance(), imageCacheParams);
            instance.setDefaultDrawable(R.drawable.empty_photo);
        }
        return instance;
    }


    private String getOfflineImageKey(File file)
    {
        return file.getAbsolutePath();
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

}
