/*
 * On click, passes the held screen's getActivity() result, the vehicle-management heading and the
 * bundled asset path che.html to RegisterActivity.openWebPage.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

// 车辆管理问题
class VehicleFaqClickListener  implements View.OnClickListener{
	
	final KeFuActivity  activity;
	
	VehicleFaqClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		RegisterActivity.openWebPage(activity.getActivity(),
				"车辆管理问题", "/android_asset/che.html");
	}
}
