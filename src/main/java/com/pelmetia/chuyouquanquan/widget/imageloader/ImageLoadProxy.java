/*
 * Static helpers that send image loads to the shared Universal Image Loader instance. One set of
 * options is for small icons, with the launcher icon as placeholder, and another is for large
 * detail images. ImageLoader must already be initialised before any of these methods is called.
 */
package com.pelmetia.chuyouquanquan.widget.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelmetia.chuyouquanquan.R;

/**
 * Universal Image Loader 的静态入口；ImageLoader 由 AppContext.initImageLoader 初始化
 */
public class ImageLoadProxy {

    /**
     * 图标（游戏、礼包图标）：加载中、地址为空、失败时都显示应用图标，内存和磁盘缓存
     */
    public static DisplayImageOptions getOptions4Header() {
        // A new options object is built on every call; the launcher icon covers loading, empty-URL
        // and failure states.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Loads the image with the icon options.
     */
    public static void displayHeadIcon(String url, ImageView imageView) {
        displayImage(url, imageView, getOptions4Header());
    }

    /**
     * Pass-through for callers that supply their own options.
     */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 详情大图：按控件大小精确缩放，RGB_565 省内存；listener 可为 null
     */
    public static void displayImage4Detail(String url, ImageView imageView, ImageLoadingListener listener) {
        // EXACTLY scales the decoded image to the target view's size, and RGB_565 uses two bytes
        // per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The listener is passed to ImageLoader unchanged and may be null.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
