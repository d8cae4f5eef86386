/*
 * Reselect listener for BaseTopTabFragment that only logs the reselected position; the held
 * fragment is not used.
 */
package com.sollatro.lib.ui;

import com.sollatro.lib.utils.Logger;
import com.viewpagerindicator.TabPageIndicator;

class FragmentTabReselectListener implements TabPageIndicator.OnTabReselectedListener {
	
	final BaseTopTabFragment fragment;
	
	FragmentTabReselectListener(BaseTopTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabReselected(int position) {
		Logger.logDebug("onTabReselected: " + position);
	}
}
