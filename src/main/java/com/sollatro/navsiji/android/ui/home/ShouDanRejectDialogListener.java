/*
 * Handles the accept-order confirmation dialog. Button 1 passes the "id" and "orderId" strings
 * from the bundle built for the dialog to updateOrderState.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;

import com.sollatro.lib.dialog.ConfirmDialog;

class ShouDanRejectDialogListener implements ConfirmDialog.OnButtonClickListener {

    final ShouDanActivity activity;
    final Bundle args;

    ShouDanRejectDialogListener(ShouDanActivity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
    }

    @Override
    public boolean onButtonClick(ConfirmDialog dialog, int which) {
        if (which == 1) {
            // The arguments go in the order internal id, then order number, matching the keys
            // ShouDanItemClickListener puts in the bundle.
            activity.updateOrderState(args.getString("id"),
                    args.getString("orderId"));
        }
        // Returns false for every button.
        return false;
    }
}
