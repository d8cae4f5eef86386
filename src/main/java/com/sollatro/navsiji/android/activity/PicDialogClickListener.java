package com.sollatro.navsiji.android.activity;

import android.content.DialogInterface;

class PicDialogClickListener implements DialogInterface.OnClickListener {

    final RLPicActivity activity;

    PicDialogClickListener(RLPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the camera and item 1 the photo picker; any other index does nothing.
        if (which == 0) {
            activity.takePhoto();
        } else if (which == 1) {
            activity.pickPhoto();
        }
    }
}
