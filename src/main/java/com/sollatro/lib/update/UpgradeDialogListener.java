/*
 * Handles the update dialog's buttons. Button id 1 starts the background update download and
 * closes the activity. Any other button exits the whole app for a forced update, or only closes
 * the activity otherwise.
 */
package com.sollatro.lib.update;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.utils.AppUtils;

/**
 * 升级对话框 Listener.
 */
class UpgradeDialogListener implements ConfirmDialog.OnButtonClickListener {

	UpgradeDialogListener(final UpgradeActivity activity,
			final boolean forceUpdate) {
		super();
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}

	private final UpgradeActivity activity;
	private final boolean forceUpdate;

	@Override
	public boolean onButtonClick(final ConfirmDialog dialog, final int buttonId) {
		if (1 == buttonId) {
			UpgradeActivity.startUpdate(activity.getBaseContext(),
					activity.versionInfo);
			activity.finish();
		} else {
			if (forceUpdate) {
				AppUtils.exitApp(activity);
			} else {
				activity.finish();
			}
		}
		return false;
	}

}
