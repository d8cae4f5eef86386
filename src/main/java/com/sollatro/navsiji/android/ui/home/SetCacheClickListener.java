/*
 * Opens the app's listing in an app market through AppUtils.openMarket when the bound settings
 * view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.lib.utils.AppUtils;

class SetCacheClickListener implements View.OnClickListener {

    final SetActivity activity;

    SetCacheClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openMarket(activity);
    }
}
