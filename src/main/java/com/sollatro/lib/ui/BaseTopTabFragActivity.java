/*
 * Activity that shows a row of top tabs over a ViewPager of BaseFragment pages. onCreate sets the
 * subclass layout, lets the subclass fill tabItems, then builds the adapter and wires the pager to
 * a TabPageIndicator whose page-change and reselect listeners call back into this activity. Each
 * page fragment is created by reflection from its TabItem class name, with the item's extras as
 * arguments.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollatro.lib.R;
import com.sollatro.lib.utils.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopTabFragActivity extends BaseFragmentActivity {

	/**
	 * Package-private so TabPageChangeListener can map a selected position to its item; filled
	 * once in onCreate before the adapter reads it.
	 */
	List<TabItem> tabItems = new ArrayList<TabItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must contain the pager and indicator ids, since they are looked up right
		// after.
		setContentView(getLayoutResId());
		
		loadTabs(tabItems);
		
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new TabPageChangeListener(this, adapter));
        indicator.setOnTabReselectedListener(new TabReselectListener(this));
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions below the tab count map to themselves, e.g. position 2 of 3 tabs gives
			// item 2.
			TabItem tabItem = tabItems.get(position % tabItems.size());
			BaseFragment fragment = null;
			try {
				// The class must be a BaseFragment with a public no-arg constructor; any failure
				// is logged and null is returned.
				fragment = (BaseFragment) Class.forName(tabItem.className).newInstance();
				fragment.setArguments(tabItem.extras);
			} catch (Exception e) {
				Logger.logException(e);
				fragment = null;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabItems.get(position % tabItems.size()).title;
		}
		
		@Override
		public int getCount() {
			return tabItems.size();
		}
	}
	
	/**
	 * Empty hook; override to react when a tab's page is selected.
	 */
	public void onTabSelected(TabItem tab, BaseFragment fragment, int position) {
	}

	public abstract void loadTabs(List<TabItem> tabItems);
	public abstract int getLayoutResId();

}
