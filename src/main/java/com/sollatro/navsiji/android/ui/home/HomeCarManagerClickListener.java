/*
 * Click handler that opens CarManagerActivity when the session is logged in and otherwise starts
 * the login screen instead.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.ui.LoginActivity;

class HomeCarManagerClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeCarManagerClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Login state is read on each click, so a session that ends after the home screen was
        // built still routes to login.
        if(SessionManager.getInstance().isLoggedIn()) {
            Intent toCarManagerPage = new Intent(activity, CarManagerActivity.class);
            activity.startActivity(toCarManagerPage);
        } else {
            LoginActivity.start(activity);
        }
    }
}
