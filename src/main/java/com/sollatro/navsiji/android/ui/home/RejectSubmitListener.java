/*
 * Sends the refusal for the reject screen's current order when the bound view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class RejectSubmitListener implements View.OnClickListener {

    final RejectActivity activity;

    RejectSubmitListener(RejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // orderId is read at click time, so the activity's value at that moment is what gets
        // submitted.
        activity.submitRefuse(activity.orderId);
    }
}
