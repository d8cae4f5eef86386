/*
 * Opens the about screen: each click builds an explicit intent from MineActivity to AboutActivity,
 * with no extras, and starts it.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.ui.AboutActivity;

class OpenAboutClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenAboutClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, AboutActivity.class);
			activity.startActivity(intent);
		}

	}
