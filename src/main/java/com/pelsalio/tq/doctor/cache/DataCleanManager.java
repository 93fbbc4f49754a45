/*
 * Empties the app's internal files, internal cache and external cache directories. It deletes
 * their contents recursively but keeps the three directories themselves.
 */
package com.pelsalio.tq.doctor.cache;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存清理。清除的目录与设置页统计缓存大小的目录一致：
 * 内部 files、内部 cache 与外部 cache(图片加载器的缓存由 ImageLoaderConfig 自己清除)。
 */
public class DataCleanManager {

    /**
     * 清除本应用的缓存文件；目录本身保留，只删除其中的内容
     */
    public static void cleanCache(Context context) {
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteContents
        // then does nothing.
        deleteContents(context.getExternalCacheDir());
    }

    /** 删除目录下的所有文件和子目录；目录不存在(或为 null)时不做任何事 */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory. A
                // failed delete is ignored and the loop goes on.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
