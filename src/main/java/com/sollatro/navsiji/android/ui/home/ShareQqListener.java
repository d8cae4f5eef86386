/*
 * Shares to QQ by passing SHARE_MEDIA.QQ to the share screen's shareTo.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareQqListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareQqListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareTo(SHARE_MEDIA.QQ);
    }
}
