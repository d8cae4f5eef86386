/*
 * Shows a fixed confirmation toast on the settings screen when the bound view is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.lib.widget.ToastUtils;

class SetCacheClearListener implements View.OnClickListener {

    final SetActivity activity;

    SetCacheClearListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(activity, "清除成功");
    }
}
