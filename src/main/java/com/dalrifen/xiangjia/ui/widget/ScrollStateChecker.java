package com.dalrifen.xiangjia.ui.widget;

class ScrollStateChecker implements Runnable {
    final CustomerRecyclerView recyclerView;
    ScrollStateChecker(CustomerRecyclerView cssv) {
        this.recyclerView = cssv;
    }
    @Override
    public void run() {
        // While settling this re-posts itself every 40 ms; checkScrollState still runs on
        // every pass, including the last.
        if (this.recyclerView.getScrollState() == CustomerRecyclerView.SCROLL_STATE_SETTLING) {
            this.recyclerView.postDelayed(this, 40);
        }
        this.recyclerView.checkScrollState();
    }
}
