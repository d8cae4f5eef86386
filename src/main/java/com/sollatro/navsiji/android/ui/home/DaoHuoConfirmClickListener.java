/*
 * Click handler that forwards each tap to DaoHuoActivity.confirmArrive, holding no state beyond
 * the activity reference.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class DaoHuoConfirmClickListener implements View.OnClickListener {

    final DaoHuoActivity activity;

    DaoHuoConfirmClickListener(DaoHuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmArrive();
    }
}
