/*
 * Fragment version of the top-tab screen, hosting its pages on the child fragment manager. The
 * order of lifecycle calls matters: onCreate fills tabItems, onCreateView inflates and keeps
 * rootView, and onActivityCreated, which runs after both, builds the adapter and wires pager and
 * indicator. The adapter records the page the pager treats as current, and the options menu calls
 * are forwarded to that page.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sollatro.lib.R;
import com.sollatro.lib.utils.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopTabFragment extends BaseFragment {

	/**
	 * Null until onActivityCreated; the menu methods check for that.
	 */
	TabPagerAdapter adapter;
	List<TabItem> tabItems = new ArrayList<TabItem>();
	private View rootView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadTabs(tabItems);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // The child fragment manager keeps the page fragments nested in this fragment rather than
        // in the activity.
        adapter = new TabPagerAdapter(getChildFragmentManager());
		
        ViewPager pager = (ViewPager)rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new FragmentPageChangeListener(this));
        indicator.setOnTabReselectedListener(new FragmentTabReselectListener(this));
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and stored so onActivityCreated can find the pager and indicator
		// in it.
		rootView =  inflater.inflate(getLayoutResId(), null);
		return rootView;
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The page on screen, as the pager last set it.
		 */
		BaseFragment current;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The pager calls this with the page it treats as current, so current follows the
			// visible page for menu forwarding.
			current = (BaseFragment) object;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions below the tab count map to themselves, e.g. position 1 of 2 tabs gives
			// item 1.
			TabItem tabItem = tabItems.get(position % tabItems.size());
			BaseFragment fragment = null;
			try {
				// Any failure to load, create or cast the class is logged and null is returned.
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
	 * Empty hook called by FragmentPageChangeListener when a page is selected.
	 */
	public void onTabSelected(TabItem tab, BaseFragment fragment, int position) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (adapter != null) {
			// Before the pager has set a primary item, current is null and only the default menu
			// is built.
			BaseFragment fragment = adapter.current;
			if (fragment != null) {
				fragment.onCreateOptionsMenu(menu, inflater);
			}
		}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (adapter != null) {
			BaseFragment fragment = adapter.current;
			if (fragment != null) {
				// When a page is current its answer is returned as is and super is not consulted.
				return fragment.onOptionsItemSelected(item);
			}
		}	
		return super.onOptionsItemSelected(item);
	}

	public abstract void loadTabs(List<TabItem> tabItems);
	public abstract int getLayoutResId();
	
}
