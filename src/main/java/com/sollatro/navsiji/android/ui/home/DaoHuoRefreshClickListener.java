/*
 * Click handler that calls DaoHuoActivity.uploadImage on every tap, keeping no state of its own.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class DaoHuoRefreshClickListener implements View.OnClickListener {

    final DaoHuoActivity activity;

    DaoHuoRefreshClickListener(DaoHuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.uploadImage();
    }
}
