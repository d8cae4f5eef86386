/*
 * Saves the user-info form through the activity's saveUserInfo when the bound view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class UserInfoSaveListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoSaveListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveUserInfo();
    }
}
