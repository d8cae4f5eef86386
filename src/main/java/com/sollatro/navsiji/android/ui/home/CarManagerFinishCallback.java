/*
 * Response handler for a car-manager request: on success it shows a toast with the request's path
 * and then closes the CarManagerActivity it was built with, while request execution is left to the
 * base handler.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class CarManagerFinishCallback extends ResponseHandler{

    final CarManagerActivity activity;

    CarManagerFinishCallback(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        ToastUtils.show(activity.getBaseContext(), request.getPath());
        activity.finish();
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        return super.executeRequest(request, context);
    }
}
