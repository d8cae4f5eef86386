/*
 * Confirm-dialog listener that opens the system location settings when button 1 is pressed; any
 * other button does nothing.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.utils.AppUtils;

class HomeCallDialogListener implements ConfirmDialog.OnButtonClickListener {

    final HomeActivity activity;

    HomeCallDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClick(ConfirmDialog dialog, int which) {
        if(1 == which) {
            AppUtils.openLocationSettings(activity);
        }
        // Returns false for every button.
        return false;
    }
}
