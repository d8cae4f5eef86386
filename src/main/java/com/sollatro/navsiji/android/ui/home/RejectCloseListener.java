/*
 * Finishes the reject screen when the bound view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class RejectCloseListener implements View.OnClickListener {

    final RejectActivity activity;

    RejectCloseListener(RejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
