/*
 * Loads the user's profile for the mine screen, using the request's extras map to hand data from
 * parsing to display. executeRequest delegates to the base handler. When that call reports success
 * and the JSON result has a "data" object, executeRequest builds a UserInfo and stores it under
 * "info". onSuccess reads "info" back and fills the nickname text and avatar image. onFailure
 * passes failures on to the base handler only while a session is logged in.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ResponseHandler;
import com.sollatro.navsiji.android.model.UserInfo;

import org.json.JSONObject;

class MineInfoCallback extends ResponseHandler {

    MineInfoCallback(MineActivity activity) {
        this.activity = activity;
    }

    final MineActivity activity;

    @Override
    public void onSuccess(HttpRequest httpRequest, Object context) {
        // "info" is absent when the base call failed or the response had no "data" object; the
        // nickname and avatar are then left as they were.
        UserInfo data = (UserInfo) httpRequest.getExtras().get("info");
        if (data != null) {
            activity.nicknameText.setText(data.detailName);
            ImageUtils.displaySized(data.portrait,
                    activity.avatarImg, R.drawable.default_user_avatar);
        }
    }

    @Override
    public boolean executeRequest(HttpRequest httpRequest, Object context) {
        boolean success = super.executeRequest(httpRequest, context);
        if (success) {
            JSONObject data = httpRequest.getJsonResult().optJSONObject("data");
            if (data != null) {
                UserInfo user = new UserInfo();
                user.id = JsonUtils.getString(data, "id");
                user.identifiedNumber = JsonUtils.getString(data, "identified_number");
                user.detailName = JsonUtils.getString(data, "detail_name");
                user.gender = JsonUtils.getString(data, "gender");
                user.companyName1 = JsonUtils.getString(data, "company_name1");
                user.companyName2 = JsonUtils.getString(data, "company_name2");
                user.companyName3 = JsonUtils.getString(data, "company_name3");
                user.createdTime = JsonUtils.getString(data, "created_time");
                // The portrait path is joined to the server base with a slash, so a returned
                // "img/a.png" becomes SERVER + "/img/a.png".
                user.portrait = ApiRequest.SERVER + "/" + JsonUtils.getString(data, "portrait");
                user.praise = JsonUtils.getInt(data, "praise");
                httpRequest.getExtras().put("info", user);
            }
        }
        return success;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Object context) {
        // While logged out, the failure is dropped and none of the base handler's failure handling
        // runs.
        if (SessionManager.getInstance().isLoggedIn())
            super.onFailure(httpRequest, context);
    }

}
