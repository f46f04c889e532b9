package com.dalrifen.xiangjia.ui.widget;

class ScrollStateChecker implements Runnable {
    final CustomerRecyclerView recyclerView;
    ScrollStateChecker(CustomerRecyclerView cssv) {
        this.recyclerView = cssv;
    }
    @Override
    public void run() {
        // While the state is 2 this re-posts itself every 40 ms; checkScrollState still runs on
        // every pass, including the last.
        if (this.recyclerView.getScrollState() == 2) {
            this.recyclerView.postDelayed(this, 40);
        }
        this.recyclerView.checkScrollState();
    }
}
