/*
 * Forwards the cancelling of the picture-source dialog to RLPicActivity.onPickCancelled, so the
 * activity can react to a dismissed choice.
 */
package com.sollatro.navsiji.android.activity;

import android.content.DialogInterface;

class PicDialogCancelListener implements DialogInterface.OnCancelListener {
    final RLPicActivity activity;

    PicDialogCancelListener(RLPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onPickCancelled();
    }
}
