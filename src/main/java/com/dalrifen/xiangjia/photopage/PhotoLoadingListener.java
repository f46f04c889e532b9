/*
 * Shows the activity as busy during photo loading. When loading ends while the owner is resumed
 * and the loader holds nothing, it starts one sync and keeps it in refreshTask. If that sync is
 * already finished, it shows a toast.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.util.MathUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

class PhotoLoadingListener implements LoadingListener {
    final AlbumSelectPage owner;

    PhotoLoadingListener(AlbumSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted() {
        MathUtil.setBusy(this.owner.activity, true);
    }

    @Override
    public void onLoadingFinished() {
        if(this.owner.resumed) {
            if(this.owner.loader.size() == 0) {
                if(this.owner.refreshTask == null) {
                    this.owner.refreshTask = this.owner.mediaSet.requestSync(this.owner);
                }

                if(this.owner.refreshTask.isDone()) {
                    ToastUtil.getInstance().show(2131427590);
                }
            }

            // The busy state is cleared only when no sync exists or it has finished; a sync still
            // running keeps it on.
            if(this.owner.refreshTask == null || this.owner.refreshTask.isDone()) {
                MathUtil.setBusy(this.owner.activity, false);
            }
        }

    }
}
