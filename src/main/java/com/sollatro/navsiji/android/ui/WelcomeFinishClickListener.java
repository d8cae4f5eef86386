/*
 * Click handler for the last welcome page; it reaches the outer WelcomeActivity through the
 * adapter and enters the main tabs.
 */
package com.sollatro.navsiji.android.ui;

import android.view.View;

class WelcomeFinishClickListener implements View.OnClickListener {
	final WelcomeActivity.WelcomeAdapter welcomeAdapter;

	WelcomeFinishClickListener(WelcomeActivity.WelcomeAdapter welcomeAdapter) {
		this.welcomeAdapter = welcomeAdapter;
	}

	@Override
	public void onClick(View v) {
		this.welcomeAdapter.getWelcomeActivity().enterMainTab();
	}
}
