/*
 * Static helpers: metre and dp conversion through the system display density, a perspective matrix
 * writer and a spinner toggle.
 */
package com.dalrifen.xiangjia.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Arrays;

/**
 * Display arithmetic for the GL pages. scale, toPixels and dpToPixel are one function: metres
 * to pixels at the display's density (the pages pass 0.3 m, the distance of the eye from the
 * screen). setTranslation and buildTransform fill the same view-point matrix.
 */
public class MathUtil {

    /**
     * 39.37 inches per metre times 160 dp per inch, about 6299 dp in a metre.
     */
    private static final float DP_PER_METRE = 39.37f * DisplayMetrics.DENSITY_DEFAULT;

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density());
    }

    public static float scale(float metres) {
        // Example: 0.3 m at density 2 gives 0.3 * 6299.2 * 2 = 3779.5, rounded to 3780. The result
        // is a whole number returned as a float.
        return Math.round(metres * DP_PER_METRE * density());
    }

    public static float toPixels(float metres) {
        return scale(metres);
    }

    public static float dpToPixel(float metres) {
        return scale(metres);
    }

    /**
     * A 4x4 column-major perspective about (x, y), z being minus the eye distance in pixels:
     * points at depth 0 keep their place and size, deeper points shrink toward (x, y).
     */
    public static void setTranslation(float[] m, float x, float y, float z) {
        // Clears all 16 entries first, so the array must hold at least 16 floats.
        Arrays.fill(m, 0, 16, 0);
        m[0] = m[5] = m[15] = -z;
        m[8] = x;
        m[9] = y;
        // Example: with z = -100 and x = 100, a point at x 300 and depth 100 maps to (100*300 +
        // 100*100) / 200 = 200, halfway to the centre.
        m[10] = m[11] = 1;
    }

    public static void buildTransform(float[] m, float x, float y, float z) {
        setTranslation(m, x, y, z);
    }

    /** Shows or hides the activity's progress spinner, where its window has one. */
    public static void setBusy(Activity activity, boolean busy) {
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(busy);
        }
    }

    public static void setSpinnerVisibility(Activity activity, boolean busy) {
        setBusy(activity, busy);
    }
}
