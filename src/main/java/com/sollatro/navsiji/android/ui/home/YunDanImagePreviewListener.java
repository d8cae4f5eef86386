/*
 * Opens the full-screen image preview for the image URL fixed at construction when the bound view
 * is clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.navsiji.android.activity.PreImageViewActivity;

class YunDanImagePreviewListener implements View.OnClickListener {

    final YunDanDetailActivity activity;
    final String imageUrl;

    YunDanImagePreviewListener(YunDanDetailActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        PreImageViewActivity.start(activity, imageUrl);
    }
}
