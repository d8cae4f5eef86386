/*
 * On any message, routes the launch screen onward: if the welcome flag is set it resets the
 * initialized flag and opens MainTabActivity, otherwise it opens WelcomeActivity, and it finishes
 * the launch screen in both cases. WelcomeActivity sets that flag itself, so the pages appear
 * until it has been created once.
 */
package com.sollatro.navsiji.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sollatro.lib.BaseApplication;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.home.MainTabActivity;

class StartHandler extends Handler {
	final StartActivity startActivity;

	StartHandler(StartActivity startActivity) {
		this.startActivity = startActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (AppPreferences.getInstance().isWelcomePage()) {
			BaseApplication.getInstance().setInitialized(false);
			Intent intent = new Intent(startActivity, MainTabActivity.class);
			this.startActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(this.startActivity, WelcomeActivity.class);
			this.startActivity.startActivity(intent);
		}
		this.startActivity.finish();
	}
}
