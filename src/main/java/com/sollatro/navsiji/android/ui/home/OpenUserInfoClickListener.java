/*
 * Starts UserInfoActivity for a result, so its result returns to MineActivity.onActivityResult
 * tagged with request code 10001.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

class OpenUserInfoClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenUserInfoClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			activity.startActivityForResult(intent, 10001);
		}

	}
