/*
 * On each click, opens the app's bundled asset page yun.html in the web page screen provided by
 * RegisterActivity, with 运单问题 as the title.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.ui.RegisterActivity;

class KeFuHelpClickListener implements View.OnClickListener {

    KeFuHelpClickListener(KeFuActivity activity) {
        this.activity = activity;
    }

    final KeFuActivity activity;

    @Override
    public void onClick(View v) {
        RegisterActivity.openWebPage(activity.getActivity(), "运单问题", "/android_asset/yun.html");
    }

}
