package com.dalrifen.xiangjia.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image from an http(s)://, file:// or assets:// URI in an ImageView, through the
 * image loader started by the application, with memory and disk cache on.
 */
public class ImageLoader2 {

    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static void display(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView) {
        display(uri, imageView);
    }

    public static void load(String uri, ImageView imageView) {
        display(uri, imageView);
    }
}
