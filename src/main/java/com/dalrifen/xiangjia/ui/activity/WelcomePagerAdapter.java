/*
 * Fragment pager with three fixed pages. Page i is a WelcomePageFragment built from
 * activity.pageIconIds[i], so that array needs at least three entries.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class WelcomePagerAdapter extends FragmentPagerAdapter  {

  final WelcomeActivity activity;

  WelcomePagerAdapter(WelcomeActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }


  @Override
  public int getCount() {
     return 3;
  }
  @Override
  public CharSequence getPageTitle(int i) {
      return null;
  }
  @Override
  public Fragment getItem(int i) {
    WelcomePageFragment fragment = null;
    // Any position outside 0 to 2 would return null; getCount keeps the pager from asking for one.
    switch (i){
      case 0:
      case 1:
      case 2:
        fragment = WelcomePageFragment.newInstance(activity.pageIconIds[i]);
        break;
    }
    return fragment;
  }
}
