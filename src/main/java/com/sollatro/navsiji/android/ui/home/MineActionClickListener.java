/*
 * Sends any click on the attached view to MineActivity.showPicDialog, whichever view it is set on.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class MineActionClickListener implements View.OnClickListener {

		final MineActivity activity;

		MineActionClickListener(MineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPicDialog();
		}
		
	}
