/*
 * Animation step that shrinks the top target view by 40 px per pass, re-posting every 10 ms, until
 * it reaches topTargetHeight. It acts only while the target exists and is first. When done it
 * restores WRAP_CONTENT if the stored height is zero or less, and clears refreshScheduled.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.view.ViewGroup;

import com.dalrifen.xiangjia.util.Logger;

class ReturnToTopRunner implements Runnable {
    final CustomerRecyclerView recyclerView;
    ReturnToTopRunner(CustomerRecyclerView rv) {
        this.recyclerView = rv;
    }
    @Override
    public void run() {
        // The target is refreshed each pass, since it may differ from the last one.
        recyclerView.updateTopTarget();
        if (recyclerView.topTarget != null && recyclerView.isTopTargetAtFirst()) {
            int height = recyclerView.topTarget.getHeight();
            Logger.debug("CustomerRecyclerView", "mReturningToTop.run(), height="+height+", mTopTargetHeight="+recyclerView.topTargetHeight);
            if (height > recyclerView.topTargetHeight) {

                recyclerView.refreshScheduled = true;

                height = height - 40;
                // The floor stops overshoot: 130 with a stored height of 50 goes 90, then 50.
                int scheduledHeight = Math.max(height, recyclerView.topTargetHeight);
                recyclerView.setTopTargetHeight(scheduledHeight);
                recyclerView.postDelayed(this, 10); // poll every 10ms

            } else {

                //恢复原高度
                if(recyclerView.topTargetHeight <= 0) {
                    // A stored height of zero or less means the view is returned to WRAP_CONTENT.
                    ViewGroup.LayoutParams lp = recyclerView.topTarget.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    recyclerView.topTarget.setLayoutParams(lp);
                }

                // Cleared only here, when shrinking ends.
                recyclerView.refreshScheduled = false;
            }

        }

    }
}
