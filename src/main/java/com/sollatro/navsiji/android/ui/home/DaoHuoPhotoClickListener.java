/*
 * Click handler that opens a full-screen preview of the activity's current image path.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

import com.sollatro.lib.utils.StringUtils;
import com.sollatro.navsiji.android.activity.PreImageViewActivity;

class DaoHuoPhotoClickListener implements View.OnClickListener {

    final DaoHuoActivity activity;

    DaoHuoPhotoClickListener(DaoHuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the path is blank, no preview is opened and the tap does nothing.
        if(StringUtils.isNotBlank(activity.imagePath)) {
            PreImageViewActivity.start(activity, activity.imagePath);
        }
    }
}
