/*
 * Opens the settings screen: each click starts SetActivity from MineActivity with a plain explicit
 * intent.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

class OpenSetClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenSetClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, SetActivity.class);
			activity.startActivity(intent);
		}

	}
