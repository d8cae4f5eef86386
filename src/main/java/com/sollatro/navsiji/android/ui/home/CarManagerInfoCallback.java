/*
 * Loads the driver's vehicle details into CarManagerActivity: executeRequest copies license,
 * vehicle type, length and weight from the response's data object into the request extras under
 * short keys, and onSuccess reads those keys back into the activity's plate, type, length and
 * weight fields.
 */
package com.sollatro.navsiji.android.ui.home;

import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.common.ResponseHandler;

class CarManagerInfoCallback extends ResponseHandler {

    final CarManagerActivity activity;

    CarManagerInfoCallback(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        // Each value is cast to String, and a key that executeRequest never stored yields null
        // here.
        activity.plateEdit.setText((String)request.getExtras().get("cp"));
        activity.typeText.setText((String)request.getExtras().get("cx"));
        activity.lengthEdit.setText((String)request.getExtras().get("cc"));
        activity.weightEdit.setText((String)request.getExtras().get("cz"));
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        // The base result is returned even if the parsing below fails, because a parse error is
        // only logged and leaves the extras unset.
        boolean success = super.executeRequest(request, context);
        try {
            JSONObject dataObject = request.getJsonResult().optJSONObject("data");
            if (dataObject != null) {
                request.getExtras().put("cp", JsonUtils.getString(dataObject, "license"));
                request.getExtras().put("cx", JsonUtils.getString(dataObject, "vehicle_type"));
                request.getExtras().put("cc", JsonUtils.getString(dataObject, "vehicle_length"));
                request.getExtras().put("cz", JsonUtils.getString(dataObject, "vehicle_weight"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return success;
    }
}
