/*
 * Animation step that moves the recycler view's bottom edge down toward bottomBase by up to 40 px
 * per pass. It re-posts itself every 10 ms while bottomScheduled is set, and on arrival applies
 * any negative bottomOffset as a scroll before clearing state.
 */
package com.dalrifen.xiangjia.ui.widget;

class BounceBackRunner implements Runnable {

    final CustomerRecyclerView recyclerView;

    BounceBackRunner(CustomerRecyclerView cssv) {
        this.recyclerView = cssv;
    }

    @Override
    public void run() {
        int currY = recyclerView.getBottom();
        if (currY < recyclerView.bottomBase) {
            recyclerView.bottomScheduled = true;
            currY = currY + 40;
            // The cap prevents overshoot: bottom 970 with base 1000 gives target 1000 and an
            // offset of 30, not 40.
            int newTarget = Math.min(currY, recyclerView.bottomBase);
            recyclerView.setBottomTargetOffset(newTarget - recyclerView.getBottom());
            recyclerView.postDelayed(this, 10); // poll every 10ms
        } else {
            if (recyclerView.bottomOffset < 0) {
                    // A pending offset beyond the refresh trigger distance is clamped, e.g. -250
                    // with a distance of 200 scrolls by -200.
                    if(recyclerView.bottomOffset < -recyclerView.refreshTriggerDistance) {
                        recyclerView.bottomOffset = -recyclerView.refreshTriggerDistance;
                    }
                    recyclerView.scrollBy(0, recyclerView.bottomOffset);
                recyclerView.bottomOffset = 0;
            }
            recyclerView.layoutBottom = recyclerView.bottomBase;
            recyclerView.bottomScheduled = false;
        }
    }
}
