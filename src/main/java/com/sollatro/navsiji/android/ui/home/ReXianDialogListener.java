/*
 * Handles the buttons of a confirm dialog bound to one phone number. Button index 1 dials that
 * number through PhoneUtils.call. Any other index does nothing. False is returned for every
 * button.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.utils.PhoneUtils;

class ReXianDialogListener implements ConfirmDialog.OnButtonClickListener {

		ReXianDialogListener(ReXianActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		final ReXianActivity activity;
		final String phone;

		@Override
		public boolean onButtonClick(ConfirmDialog dialog, int which) {
			switch (which) {
			case 1:
				PhoneUtils.call(activity.getActivity(), phone);
				break;
			}
			return false;
		}
	}
