/*
 * Stateless singleton over the image loader. The Context passed to its factories is never used,
 * and every call goes to ImageLoader.getInstance().
 */
package com.dalrifen.xiangjia.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

/**
 * Tracks the image loader's requests: cancels those of views going off screen, tells whether
 * a URL is on disk, and frees memory. with, getInstance and get are one call; so are
 * cancelRequest, cancel and clear.
 */
public class ImageRequestManager {

    /**
     * Created eagerly, so every factory returns this same instance.
     */
    private static final ImageRequestManager INSTANCE = new ImageRequestManager();

    public static ImageRequestManager with(Context context) {
        return INSTANCE;
    }

    public static ImageRequestManager getInstance(Context context) {
        return INSTANCE;
    }

    public static ImageRequestManager get(Context context) {
        return INSTANCE;
    }

    /** Cancels the pending display into an ImageView, or into every ImageView inside a ViewGroup. */
    public void cancel(View view) {
        // Recurses depth-first into nested groups; views of other types are skipped.
        if (view instanceof ImageView) {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cancel(group.getChildAt(i));
            }
        }
    }

    public void clear(View view) {
        cancel(view);
    }

    /**
     * A non-View argument, null included, is ignored.
     */
    public void cancelRequest(Object view) {
        if (view instanceof View) {
            cancel((View) view);
        }
    }

    public static boolean isCached(String url) {
        // Checks the disk cache only; findInCache returns null when no file exists for the URL.
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
    }

    public static void cancelAll() {
        // Stops the loader as a whole, not just one view's request.
        ImageLoader.getInstance().stop();
    }

    public static void release() {
        // Frees the decoded bitmaps held in memory; the disk cache is untouched.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
