/*
 * On click, passes the held screen's getActivity() result, the confirm-delivery heading and the
 * bundled asset path que.html to RegisterActivity.openWebPage.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

// 确认到货问题
class ConfirmDeliveryFaqClickListener  implements View.OnClickListener{
	
	final KeFuActivity  activity;
	
	ConfirmDeliveryFaqClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		RegisterActivity.openWebPage(activity.getActivity(),
				"确认到货问题", "/android_asset/que.html");
		
	}
}
