/*
 * Opens the demo screen: each click builds an explicit intent from MineActivity to DemoActivity,
 * with no extras, and starts it.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.ui.DemoActivity;

class OpenDemoClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenDemoClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, DemoActivity.class);
			activity.startActivity(intent);
		}

	}
