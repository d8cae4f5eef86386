/*
 * From the registration screen, opens the login screen and finishes registration so it no longer
 * sits behind login.
 */
package com.sollatro.navsiji.android.ui;

import android.view.View;

class RegisterLoginClickListener implements View.OnClickListener {
	final RegisterActivity registerActivity;

	RegisterLoginClickListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity.start(registerActivity.getActivity());
		registerActivity.finish();
	}
}
