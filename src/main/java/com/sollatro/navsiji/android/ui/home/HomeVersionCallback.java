/*
 * Checks for a newer app version. executeRequest stores the server's data.version in
 * HomeActivity.lastVersion. onSuccess compares it with the installed version name and shows dialog
 * 10002 when the installed version is older.
 */
package com.sollatro.navsiji.android.ui.home;

import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.DeviceUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class HomeVersionCallback extends ResponseHandler {

    final HomeActivity activity;

    /**
     * silent is passed straight to the base handler.
     */
    HomeVersionCallback(HomeActivity activity, boolean silent) {
        super(silent);
        this.activity = activity;
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        if(success) {
            try {
                JSONObject dataObject = request.getJsonResult().optJSONObject("data");
                if(dataObject != null) {
                    // This writes activity state from executeRequest; when data is absent,
                    // lastVersion keeps whatever value it held before.
                    activity.lastVersion = JsonUtils.getString(dataObject, "version");
                }
            } catch(Exception e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        String localVersion = DeviceUtils.getVersionName();
        if (activity.isOlderVersion(localVersion, activity.lastVersion)) {
            activity.showDialogSafely(10002, null);
        }
    }
}
