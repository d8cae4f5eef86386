/*
 * Handles the reply to accepting an order. On success it records the order as the running one in
 * app preferences, triggers a location record and reloads the order list from the first page.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.baidu.LocationService;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.common.ResponseHandler;

class ShouDanConfirmCallback extends ResponseHandler {

    final ShouDanActivity activity;
    final String orderId;

    ShouDanConfirmCallback(ShouDanActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        // The application instance is used as the toast context, so the toast does not depend on
        // the activity's lifecycle.
        ToastUtils.showWithIcon(BaseApplication.getInstance(),
                request.getPath(),
                R.drawable.succeed);
        // The stored id is the orderId given to the constructor, not a value read from the
        // response.
        AppPreferences.getInstance().setYunXingZhongId(orderId);
        LocationService.triggerRecord();
        // setRefreshing comes before loadFirstPage so the pull-to-refresh indicator shows while
        // the list reloads.
        activity.listView.setRefreshing();
        activity.loadFirstPage();
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        return super.executeRequest(request, context);
    }

}
