package com.dalrifen.xiangjia.photopage;

import android.view.View;

import com.dalrifen.xiangjia.stats.EventLogger;

class LogAndRunClickListener implements View.OnClickListener {
    final AlbumSelectPage owner;

    LogAndRunClickListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before onBeforeShow runs.
        EventLogger.logEventId(380007);
        this.owner.onBackPressed();
    }
}
