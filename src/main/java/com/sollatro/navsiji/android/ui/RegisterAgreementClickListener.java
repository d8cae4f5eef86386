/*
 * Opens the agreement page when the agreement text on the registration screen is tapped, using the
 * registration activity as the context.
 */
package com.sollatro.navsiji.android.ui;

import android.view.View;

class RegisterAgreementClickListener implements View.OnClickListener {
	final RegisterActivity registerActivity;

	RegisterAgreementClickListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity.openAgreement(registerActivity.getActivity());
	}
}
