/*
 * Adds no behaviour to ImageView; the two constructors let it be created in code or inflated from
 * layout XML.
 */
package com.dalrifen.xiangjia.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the photo pages.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
