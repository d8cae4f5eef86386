/*
 * Flips the user-info screen's gender between "m" and "f" on each click and then redraws the
 * gender buttons.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class UserInfoGenderListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoGenderListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any value other than "m", null included, becomes "m". So null gives "m", "m" gives "f",
        // and "f" gives "m".
        if ("m".equals(activity.gender)) {
            activity.gender = "f";
        } else {
            activity.gender = "m";
        }
        activity.refreshGenderButtons();
    }
}
