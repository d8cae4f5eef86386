/*
 * Click handler that opens KeFuActivity for a logged-in session and starts the login screen
 * otherwise.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.ui.LoginActivity;

class HomeKeFuClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeKeFuClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The session is checked at click time rather than when the listener is created.
        if(SessionManager.getInstance().isLoggedIn()) {
            Intent toKeFuPage = new Intent(activity, KeFuActivity.class);
            activity.startActivity(toKeFuPage);
        } else {
            LoginActivity.start(activity);
        }
    }
}
