/*
 * Exits the application through AppUtils.exitApp when the bound settings view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.lib.utils.AppUtils;

class SetLogoutListener implements View.OnClickListener {

    final SetActivity activity;

    SetLogoutListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.exitApp(activity);
    }
}
