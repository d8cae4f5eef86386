/*
 * Page-change listener for BaseTopTabFragment that ignores scrolling and, on selection, passes the
 * tab item, a page fragment and the position to onTabSelected.
 */
package com.sollatro.lib.ui;

import android.support.v4.view.ViewPager;

import com.sollatro.lib.utils.Logger;

class FragmentPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final BaseTopTabFragment fragment;
	
	FragmentPageChangeListener(BaseTopTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.logDebug("onPageSelected: " + position);
		try {
			// adapter.getItem builds a new fragment by reflection, so the fragment passed is a
			// fresh instance, not the one the pager shows; any error is logged.
			fragment.onTabSelected(fragment.tabItems.get(position), (BaseFragment) fragment.adapter.getItem(position), position);
		} catch (Exception ie) {
			Logger.logException(ie);
		}
	}
}
