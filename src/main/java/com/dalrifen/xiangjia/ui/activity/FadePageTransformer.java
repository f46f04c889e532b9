/*
 * ViewPager transformer that fades pages by their distance from the center. A page is fully opaque
 * at position 0, falls linearly to half opacity at -1 and 1, and is invisible beyond that.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class FadePageTransformer implements ViewPager.PageTransformer {

  final WelcomeActivity activity;

  FadePageTransformer(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void transformPage(View page, float position) {
    if (position < -1) {
      page.setAlpha(0);
    } else if (position <= 1f) {
      if (position < 0) {
        // For example, position -0.5 gives 0.5 + 0.5 * 0.5 = 0.75, and exactly -1 gives 0.5.
        page.setAlpha(0.5f + (position + 1f) * 0.5f);
      } else if (position > 0) {
        page.setAlpha(0.5f + (1 - position) * 0.5f);
      } else if (position == 0) {
        page.setAlpha(1);
      }

    } else if (position > 1f) {
      page.setAlpha(0);
    }
  }

}
