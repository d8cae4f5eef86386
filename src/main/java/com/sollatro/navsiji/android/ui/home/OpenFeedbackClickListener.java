/*
 * Opens the feedback screen: each click builds an explicit intent from MineActivity to
 * FeedbackActivity, with no extras, and starts it.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.ui.FeedbackActivity;

class OpenFeedbackClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenFeedbackClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, FeedbackActivity.class);
			activity.startActivity(intent);
		}

	}
