/*
 * Configures the global ImageLoader once, and removeCacheAll empties its caches. initImageLoader
 * must run before ImageLoaderUtil loads anything, because the loader cannot display without a
 * configuration.
 */
package com.pelsalio.tq.doctor.util.iv;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片加载器(universal-image-loader)的配置与缓存清除
 */
public class ImageLoaderConfig {

    /**
     * 初始化图片加载器
     *
     * @param cacheDirPath 磁盘缓存目录，相对 SD 卡根目录(如 "TQDoctor/imageloader/Cache")；
     *                     SD 卡不可用时用应用自己的缓存目录
     */
    public static void initImageLoader(Context context, ImageLoader imageLoader, String cacheDirPath) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, cacheDirPath);
        // These defaults apply only to calls that pass no options of their own; ImageLoaderUtil
        // always passes its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Three threads load pictures, and LIFO starts the most recent request first. Each address
        // keeps one decoded size in memory. The disk cache never evicts, names files by the MD5 of
        // the address, and has no reserve directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader.init(config);
    }

    /**
     * 清除图片的内存缓存和磁盘缓存
     */
    public static void removeCacheAll(ImageLoader imageLoader) {
        imageLoader.clearMemoryCache();
        // Disk clearing deletes the files under the cache directory chosen in initImageLoader.
        imageLoader.clearDiskCache();
    }
}
