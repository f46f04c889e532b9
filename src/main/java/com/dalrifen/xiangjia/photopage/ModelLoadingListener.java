/*
 * Shows the activity as busy while the model loads. When loading ends on an active owner with an
 * empty adapter, it requests a sync once and keeps the handle in secondaryLoader. If that sync is
 * already done, it shows a toast.
 */
package com.dalrifen.xiangjia.photopage;

import com.dalrifen.xiangjia.app.LoadingListener;
import com.dalrifen.xiangjia.util.MathUtil;
import com.dalrifen.xiangjia.util.ToastUtil;

class ModelLoadingListener implements LoadingListener {
    final SelectPageState owner;

    ModelLoadingListener(SelectPageState owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted() {
        MathUtil.setBusy(this.owner.activity, true);
    }

    @Override
    public void onLoadingFinished() {
        if(this.owner.active) {
            if(this.owner.itemAdapter.size() == 0) {
                if(this.owner.secondaryLoader == null) {
                    this.owner.secondaryLoader = this.owner.mediaSet.requestSync(this.owner);
                }

                if(this.owner.secondaryLoader.isDone()) {
                    ToastUtil.getInstance().show(2131427590);
                }
            }

            // Busy stays on while a sync is still running; it is cleared only when no sync was
            // started or the started one is done.
            if(this.owner.secondaryLoader == null || this.owner.secondaryLoader.isDone()) {
                MathUtil.setBusy(this.owner.activity, false);
            }
        }

    }
}
