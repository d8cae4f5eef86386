/*
 * Page-change listener for BaseTopTabFragActivity that ignores scrolling and reports each selected
 * page to onTabSelected.
 */
package com.sollatro.lib.ui;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollatro.lib.utils.Logger;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final BaseTopTabFragActivity activity;
	final FragmentPagerAdapter adapter;
	
	TabPageChangeListener(BaseTopTabFragActivity activity, FragmentPagerAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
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
			// getItem creates a new fragment by reflection, so the fragment handed over is a fresh
			// instance rather than the displayed page; errors are logged, not thrown.
			activity.onTabSelected(activity.tabItems.get(position), (BaseFragment) adapter.getItem(position), position);
		} catch (Exception ie) {
			Logger.logException(ie);
		}		
	}
}
