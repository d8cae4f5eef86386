/*
 * Shares to Sina Weibo by passing SHARE_MEDIA.SINA to the share screen's shareTo.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareSinaListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareSinaListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.shareTo(SHARE_MEDIA.SINA);
    }
}
