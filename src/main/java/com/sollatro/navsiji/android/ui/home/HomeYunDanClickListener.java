/*
 * Click handler that calls HomeActivity.loadOrders with the activity itself and true when logged
 * in, and opens the login screen otherwise.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.ui.LoginActivity;

class HomeYunDanClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeYunDanClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(SessionManager.getInstance().isLoggedIn()) {
            activity.loadOrders(activity, true);
        } else {
            LoginActivity.start(activity);
        }
    }
}
