/*
 * On click, hands the held screen's getActivity() result to RegisterActivity.openAgreement; this
 * listener does nothing else.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

class RegisterClickListener implements View.OnClickListener{
	
	final KeFuActivity activity;
	
	RegisterClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		RegisterActivity.openAgreement(activity.getActivity());
	}
}
