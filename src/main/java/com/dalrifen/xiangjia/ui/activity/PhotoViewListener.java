/*
 * Callback through which the photo pager reports taps and other actions.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;

/**
 * Receives the photo pager's events as Bundles keyed by "action_event".
 */
public interface PhotoViewListener {

    void onAction(Bundle data);
}
