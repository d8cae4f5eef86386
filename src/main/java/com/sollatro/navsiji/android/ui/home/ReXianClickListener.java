/*
 * On click, builds an explicit intent for ReXianActivity from the held screen's getActivity()
 * context and has the screen itself start it.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

// 热线客服
class ReXianClickListener implements View.OnClickListener{
	final KeFuActivity activity; 
	
	ReXianClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getActivity(),
				ReXianActivity.class);
		activity.startActivity(intent);

	}
}
