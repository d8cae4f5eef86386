/*
 * On click, passes the held screen's getActivity() result, the personal-centre heading and the
 * bundled asset path ge.html to RegisterActivity.openWebPage.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

// 个人中心问题
class PersonalFaqClickListener implements View.OnClickListener{
	final KeFuActivity activity; 
	
	PersonalFaqClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		RegisterActivity.openWebPage(activity.getActivity(),
				"个人中心问题", "/android_asset/ge.html");
	}
}
