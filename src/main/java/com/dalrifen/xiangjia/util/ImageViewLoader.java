/*
 * Single path for putting a URI's image into an ImageView. display, displayImage and load all call
 * the loader with the one shared options object.
 */
package com.dalrifen.xiangjia.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image from an http(s)://, file:// or assets:// URI in an ImageView, through the
 * image loader started by the application, with memory and disk cache on. A reused view is
 * cleared first, so an image that fails to load never leaves the view's previous image.
 */
public class ImageViewLoader {

    /**
     * Public and static, so a new value assigned here affects every later call. considerExifParams
     * applies the file's EXIF orientation.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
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
