/*
 * A mutable value holder: set writes all five fields at once, and copyFrom copies another item's
 * values through it without sharing a reference.
 */
package com.dalrifen.xiangjia.ui;

/**
 * Where a thumbnail is drawn: centre, depth, tilt in degrees and opacity.
 */
public class ThumbnailItem {
    public float x;
    public float y;
    public float z;
    public float theta;
    public float alpha;

    public void set(float x, float y, float z, float theta, float alpha) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.theta = theta;
        this.alpha = alpha;
    }

    public void copyFrom(ThumbnailItem other) {
        set(other.x, other.y, other.z, other.theta, other.alpha);
    }
}
