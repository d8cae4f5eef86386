/*
 * Starts the settings screen's version check when the bound view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class SetTaskListener implements View.OnClickListener {

    final SetActivity activity;

    SetTaskListener(SetActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.checkVersion();
    }
}
