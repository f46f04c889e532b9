/*
 * Handles the album selection page's back button by logging event 380007 and then calling the
 * page's onBackPressed, so the on-screen button and the system back key leave the page the same
 * way.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class AlbumSelectBackListener implements View.OnClickListener {
    final AlbumSelectPage owner;

    AlbumSelectBackListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before onBackPressed runs.
        EventLogger.logEventId(380007);
        this.owner.onBackPressed();
    }
}
