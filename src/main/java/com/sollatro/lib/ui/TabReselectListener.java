/*
 * Reselect listener for BaseTopTabFragActivity that only logs the position of a tab tapped again.
 */
package com.sollatro.lib.ui;

import com.sollatro.lib.utils.Logger;
import com.viewpagerindicator.TabPageIndicator;

class TabReselectListener implements TabPageIndicator.OnTabReselectedListener {
	
	final BaseTopTabFragActivity activity;
	
	TabReselectListener(BaseTopTabFragActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabReselected(int position) {
		Logger.logDebug("onTabReselected: " + position);
	}
}
