/*
 * Click handler that opens ShouDanActivity when logged in, or the login screen when not.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.ui.LoginActivity;

class HomeShouDanClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeShouDanClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This uses the same login gate as the other home-screen entry buttons, and the check runs
        // on every click.
        if(SessionManager.getInstance().isLoggedIn()) {
            Intent toShouDanPage = new Intent(activity, ShouDanActivity.class);
            activity.startActivity(toShouDanPage);
        } else {
            LoginActivity.start(activity);
        }
    }
}
