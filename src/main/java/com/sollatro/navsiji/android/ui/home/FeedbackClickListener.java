/*
 * On click, starts FeedbackActivity through an explicit intent, with the held KeFuActivity serving
 * both as the intent's context and as the launcher.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.ui.FeedbackActivity;

// 反馈
class FeedbackClickListener implements View.OnClickListener{
	
	final KeFuActivity activity;
	
	FeedbackClickListener(KeFuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				FeedbackActivity.class);
		activity.startActivity(intent);
	}
}
