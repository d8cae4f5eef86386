/*
 * Handles the version-check reply for the settings screen. executeRequest copies the "version"
 * string from the response's "data" object into activity.version. onSuccess then compares the
 * installed version name against that value and shows dialog 10002 when the installed one is
 * older, so the parse step must run first.
 */
package com.sollatro.navsiji.android.ui.home;

import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.DeviceUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class SetVersionCheckCallback extends ResponseHandler {

    final SetActivity activity;

    SetVersionCheckCallback(SetActivity activity, boolean isLoading) {
        super(isLoading);
        this.activity = activity;
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean isSuccess = super.executeRequest(request, context);
        if (isSuccess) {
            try {
                JSONObject data = request.getJsonResult().optJSONObject("data");
                // Without a "data" object, activity.version keeps whatever value it held before,
                // and that value is what onSuccess compares.
                if (data != null) {
                    activity.version = JsonUtils.getString(data, "version");
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return isSuccess;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        // Arguments go in the order installed, then server, and isOlderVersion decides whether the
        // first is behind the second.
        if (activity.isOlderVersion(DeviceUtils.getVersionName(),
                activity.version)) {
            activity.showDialogSafely(10002, null);
        }
    }
}
