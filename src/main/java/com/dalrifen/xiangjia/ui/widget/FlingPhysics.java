/*
 * Estimates how far a fling travels from its start velocity with a spline decay formula. The
 * physical coefficient is computed lazily on first use from screen density and gravity. Class
 * loading reads the app context, so GalleryAppImpl must have one before first use.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.hardware.SensorManager;
import android.view.ViewConfiguration;

import com.dalrifen.xiangjia.app.GalleryAppImpl;

/**
 * A tool used to compute fling distance.
 */
public final class FlingPhysics {
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    /**
     * Zero means the coefficient has not been computed yet.
     */
    private static float physicalCoeff = 0;
    /**
     * Works out to about 2.358.
     */
    private static float deceleration = (float) (Math.log(0.78) / Math
            .log(0.9));
    /**
     * Pixels per inch: density times 160.
     */
    private static float density = GalleryAppImpl.getAppContext().getResources()
            .getDisplayMetrics().density * 160.0f;

    private static double computeDecelerationLog(float velocity) {
        if (physicalCoeff <= 0) {
            physicalCoeff = computePhysicalCoeff(0.84f);
        }

        // Uses the absolute velocity, so direction does not matter; a velocity of 0 gives log(0),
        // negative infinity.
        final double l = Math.log(0.35f * Math.abs(velocity)
                / (scrollFriction * physicalCoeff));
        return l;
    }

    /**
     * Compute the distance which fling will go.
     */
    public static double getSplineFlingDistance(float velocity) {
        final double l = computeDecelerationLog(velocity);

        final double decel_minus_one = deceleration - 1.0;
        final double tension = scrollFriction * physicalCoeff;
        // distance = friction * coeff * exp(D / (D - 1) * l), with D/(D-1) about 1.736; at
        // velocity 0 the exponent is negative infinity and the result is 0.
        final double distance = tension
                * Math.exp(deceleration / decel_minus_one * l);

        return distance;
    }

    private static float computePhysicalCoeff(float friction) {
        return SensorManager.GRAVITY_EARTH // g (m/s^2)
                * 39.37f // inch/meter
                * density * friction;
    }
}
