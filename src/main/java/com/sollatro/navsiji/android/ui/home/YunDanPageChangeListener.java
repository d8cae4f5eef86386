package com.sollatro.navsiji.android.ui.home;

import android.support.v4.view.ViewPager;

/**
 * Remembers the selected tab in a static field, so it is shared by all instances of the screen.
 */
class YunDanPageChangeListener implements ViewPager.OnPageChangeListener {

    final YunDanActivity activity;

    YunDanPageChangeListener(YunDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        YunDanActivity.selectedTab = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
