/*
 * Opens the agreement page through RegisterActivity.openAgreement on each click, passing the mine
 * screen's getActivity() as context.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

class OpenRegisterClickListener implements View.OnClickListener {

		final MineActivity activity;

		OpenRegisterClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			RegisterActivity.openAgreement(activity.getActivity());
		}

	}
