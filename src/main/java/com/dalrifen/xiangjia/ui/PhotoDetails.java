/*
 * Holds one photo's time, author, title and location, plus filter, brightness, contrast and
 * saturation values, as open fields; uri and source are set only through setters.
 */
package com.dalrifen.xiangjia.ui;

import android.net.Uri;

/**
 * What the photo page knows of the shown photo, and the edit settings of the browser.
 */
public class PhotoDetails {
    public long time;
    public String author;
    public String title;
    public String location;
    public int filter;
    public float brightness;
    public float contrast;
    public float saturation;
    private Uri uri;
    private String source;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
