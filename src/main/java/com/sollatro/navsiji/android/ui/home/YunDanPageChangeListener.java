/*
 * Records the selected tab of the order pages in the static YunDanActivity.selectedTab.
 */
package com.sollatro.navsiji.android.ui.home;

import android.support.v4.view.ViewPager;

class YunDanPageChangeListener implements ViewPager.OnPageChangeListener {

    final YunDanActivity activity;

    YunDanPageChangeListener(YunDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The field is static, so the last selected position is shared by every YunDanActivity
        // instance rather than held per screen.
        YunDanActivity.selectedTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
