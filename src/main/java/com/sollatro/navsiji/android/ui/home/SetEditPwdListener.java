/*
 * Starts EditPwdActivity from the settings screen on click, with a plain explicit intent that
 * carries no extras.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.ui.EditPwdActivity;

class SetEditPwdListener implements View.OnClickListener {

    final SetActivity activity;

    SetEditPwdListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, EditPwdActivity.class);
        activity.startActivity(i);
    }
}
