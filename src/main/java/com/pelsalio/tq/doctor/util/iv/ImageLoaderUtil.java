package com.pelsalio.tq.doctor.util.iv;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelsalio.tq.doctor.R;

/**
 * 图片显示(universal-image-loader，由 ImageLoaderConfig 初始化)。
 * 头像用 avatar_holder 占位，其它图片用 empty_photo 占位；本地图片只缓存在内存里。
 */
public class ImageLoaderUtil {

    /** 本地文件的 uri 前缀 */
    private static final String FILE_PREFIX = "file://";

    /** 圆角图片的圆角半径(px) */
    private static final int ROUND_CORNER_RADIUS = 10;

    /** 网络头像 */
    private static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_holder)
            .showImageForEmptyUri(R.drawable.avatar_holder)
            .showImageOnFail(R.drawable.avatar_holder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** 本地头像(如证件照片) */
    private static final DisplayImageOptions headLocalOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_holder)
            .showImageForEmptyUri(R.drawable.avatar_holder)
            .showImageOnFail(R.drawable.avatar_holder)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();

    /** 网络图片 */
    private static final DisplayImageOptions photoOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** 本地图片 */
    private static final DisplayImageOptions photoLocalOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .build();

    /** 网络圆角图片 */
    private static final DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(ROUND_CORNER_RADIUS))
            .build();

    /** 本地圆角图片 */
    private static final DisplayImageOptions roundLocalOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .displayer(new RoundedBitmapDisplayer(ROUND_CORNER_RADIUS))
            .build();

    /**
     * 好友头像(网络地址)；地址为空时显示默认头像
     */
    public static void loadImage(String url, ImageView imageView) {
        // loadImage, loadImageChat and displayHead all use headOptions. A null or empty url shows
        // avatar_holder and makes no request.
        ImageLoader.getInstance().displayImage(url, imageView, headOptions);
    }

    /**
     * 聊天界面的头像(网络地址)；地址为空时显示默认头像
     */
    public static void loadImageChat(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, headOptions);
    }

    /**
     * 头像(网络地址)
     */
    public static void displayHead(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, headOptions);
    }

    /**
     * SD 卡上的头像类图片(本地路径)
     */
    public static void displaySDCard(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage(FILE_PREFIX + path, imageView, headLocalOptions);
    }

    /**
     * 图片(网络地址)
     */
    public static void displayPhoto(String url, ImageView imageView) {
        // The loading, empty and failure images are all empty_photo.
        ImageLoader.getInstance().displayImage(url, imageView, photoOptions);
    }

    /**
     * SD 卡上的图片(本地路径)
     */
    public static void displayPhotoSDCard(String path, ImageView imageView) {
        // The prefix is added as in displaySDCard, but the placeholders are empty_photo.
        ImageLoader.getInstance().displayImage(FILE_PREFIX + path, imageView, photoLocalOptions);
    }

    /**
     * 圆角图片
     *
     * @param path        isFromLocal 为 true 时是本地路径，否则是网络地址
     * @param isFromLocal 是否本地图片
     */
    public static void displayRoundPhoto(String path, ImageView imageView, boolean isFromLocal) {
        // The local branch adds the file prefix. The network branch passes the address as it is,
        // with disk caching.
        if (isFromLocal) {
            ImageLoader.getInstance().displayImage(FILE_PREFIX + path, imageView, roundLocalOptions);
        } else {
            ImageLoader.getInstance().displayImage(path, imageView, roundOptions);
        }
    }

    /**
     * 资源图片(可以是 xml 图形)；先取消这个控件上还在进行的加载，以免被它覆盖
     */
    public static void displayResource(int resId, ImageView imageView) {
        // Without this cancel, an earlier load still running for the same view could finish later
        // and replace the resource. The resource itself bypasses the loader and its caches.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageResource(resId);
    }
}
