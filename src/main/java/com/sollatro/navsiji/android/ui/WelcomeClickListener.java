/*
 * Enters the main tabs on a pager click only when pageIndex is 3, the last of the four welcome
 * pages.
 */
package com.sollatro.navsiji.android.ui;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {
	final WelcomeActivity welcomeActivity;

	WelcomeClickListener(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void onClick(View v) {
		if (this.welcomeActivity.pageIndex == 3) {
			this.welcomeActivity.enterMainTab();
		}

	}
}
