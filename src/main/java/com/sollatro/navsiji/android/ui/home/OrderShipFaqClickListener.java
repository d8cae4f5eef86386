/*
 * On click, passes the held screen's getActivity() result, the order-and-shipping heading and the
 * bundled asset path shou.html to RegisterActivity.openWebPage.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

// 收单发货问题
class OrderShipFaqClickListener  implements View.OnClickListener {
	final KeFuActivity activity;

	OrderShipFaqClickListener(KeFuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity.openWebPage(activity.getActivity(),
				"收单发货问题", "/android_asset/shou.html");
	}
}
