/*
 * Handles the reply to a reject request. On success it shows the request path in a toast and
 * closes the reject screen.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class RejectResultCallback extends ResponseHandler {

    final RejectActivity activity;

    RejectResultCallback(RejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        return super.executeRequest(request, context);
    }


    @Override
    public void onSuccess(HttpRequest request, Object context) {
        ToastUtils.show(activity.getBaseContext(), request.getPath());
        activity.finish();
    }
}
