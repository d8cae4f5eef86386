/*
 * Handles the reply to a profile update. On success it shows a confirmation toast, reports
 * RESULT_OK to the calling screen and closes.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class UserInfoUpdateCallback extends ResponseHandler {

    final UserInfoActivity activity;

    UserInfoUpdateCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        ToastUtils.show(activity.getBaseContext(), "修改成功！");
        // The result is set before finish so it reaches a caller that started this screen for a
        // result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        return super.executeRequest(request, context);
    }
}
