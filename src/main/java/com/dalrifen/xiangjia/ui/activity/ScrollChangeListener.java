/*
 * Scroll listener that stores the vertical offset y on UserActivity and passes it to
 * updateToolbarAlpha; the horizontal offset is ignored.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.widget.ScrollView;

import com.dalrifen.xiangjia.ui.widget.OnScrollViewScrollListener;

class ScrollChangeListener implements OnScrollViewScrollListener {

  final UserActivity activity;

  ScrollChangeListener(UserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollChanged(ScrollView scrollView, int x, int y) {
    this.activity.scrollOffset = y;
    this.activity.updateToolbarAlpha(this.activity.scrollOffset);
  }
}
