/*
 * Blocks every tab except "home" for sessions that are not logged in. Such a session is sent back
 * to the home tab and shown the login screen. Logged-in users switch tabs freely, and reselecting
 * "home" is never checked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.widget.TabHost;

import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.ui.LoginActivity;

class MainTabChangeListener implements TabHost.OnTabChangeListener {

	MainTabChangeListener(MainTabActivity activity) {
		this.activity = activity;
	}

	final MainTabActivity activity;

	@Override
	public void onTabChanged(String tabid) {
		if (!"home".equals(tabid)) {
			if (SessionManager.getInstance().isLoggedIn()) {
				Logger.logDebug("---do---nothing----");
			} else {
				activity.switchTab("home", null);
				LoginActivity.start(activity);
			}
		}
	}

}
