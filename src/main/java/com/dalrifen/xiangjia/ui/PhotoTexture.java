/*
 * Loads one photo file into a bitmap through the shared image loader, asking for about the given
 * size with a crop fit. Drawing does nothing until the load callback stores the bitmap and the
 * decoded size, then asks the owning render component to redraw. Each draw picks the centered part
 * of the bitmap that has the target rectangle's aspect ratio and hands it to the render canvas.
 * Width and height come from the decoded bitmap, not from the requested size.
 */
package com.dalrifen.xiangjia.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * A photo file's picture. The image loader decodes it at about the given size on its own threads;
 * until it has come nothing is drawn, then the view is asked to redraw. It is drawn cropped to the
 * shape of the rectangle it is drawn into; its width and height are those of the picture.
 */
public class PhotoTexture extends Texture {
    /**
     * Shared by every instance: loaded bitmaps stay in the loader's memory cache, and EXIF
     * orientation is applied while decoding, so the stored width and height are those of the
     * upright picture.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();
    private final Rect source = new Rect();
    private Bitmap bitmap;

    public PhotoTexture(String path, int width, int height, final RenderComponent view) {
        // An aware of its own: two loads of one file (a grid and the browser) must not cancel each other.
        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(),
                new NonViewAware(new ImageSize(width, height), ViewScaleType.CROP), options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View unused, Bitmap loaded) {
                        // The bitmap and the size are set before invalidate, so the redraw it
                        // triggers already sees the loaded picture.
                        bitmap = loaded;
                        PhotoTexture.this.width = loaded.getWidth();
                        PhotoTexture.this.height = loaded.getHeight();
                        view.invalidate();
                    }
                });
    }

    @Override
    public void draw(RenderCanvas canvas, int x, int y, int width, int height) {
        // Nothing is drawn before the load completes or into an empty rectangle; the second check
        // also keeps the divisions below from dividing by zero.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // The middle of the picture in the rectangle's shape, e.g. 600x400 into a square takes 400x400.
        if (this.width * height > this.height * width) {
            int w = this.height * width / height;
            source.set((this.width - w) / 2, 0, (this.width + w) / 2, this.height);
        } else {
            int h = this.width * height / width;
            source.set(0, (this.height - h) / 2, this.width, (this.height + h) / 2);
        }
        // The bitmap part in source is scaled into the rectangle, so the crop fills it without
        // distortion.
        canvas.drawBitmap(bitmap, source, x, y, width, height);
    }
}
