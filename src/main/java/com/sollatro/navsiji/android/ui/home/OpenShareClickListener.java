/*
 * Opens the share screen: each click starts ShareActivity from MineActivity with a plain explicit
 * intent and no extras.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

class OpenShareClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenShareClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ShareActivity.class);
			activity.startActivity(intent);
		}

	}
