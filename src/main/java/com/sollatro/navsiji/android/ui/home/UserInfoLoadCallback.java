/*
 * Loads the user profile. executeRequest builds a UserInfo from the response's "data" object and
 * stores it in the request extras under "info"; onSuccess reads it back and fills the edit fields
 * and gender buttons.
 */
package com.sollatro.navsiji.android.ui.home;

import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.navsiji.android.model.UserInfo;
import com.sollatro.navsiji.android.common.ResponseHandler;

class UserInfoLoadCallback extends ResponseHandler {

    final UserInfoActivity activity;

    UserInfoLoadCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        UserInfo info = (UserInfo) request.getExtras().get("info");
        // When the response had no "data" object, nothing was stored under "info", and the form is
        // left as it was.
        if (info != null) {
            activity.nicknameEdit.setText(info.detailName);
            activity.identityEdit.setText(info.identifiedNumber);
            activity.company1Edit.setText(info.companyName1);
            activity.company2Edit.setText(info.companyName2);
            activity.company3Edit.setText(info.companyName3);
            // gender is set before refreshGenderButtons so the buttons reflect the loaded value.
            activity.gender = info.gender;
            activity.refreshGenderButtons();
        }
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        // Parsing runs only when the base handler reports success; otherwise no "info" entry is
        // added.
        if (success) {
            JSONObject data = request.getJsonResult().optJSONObject("data");
            if (data != null) {
                UserInfo info = new UserInfo();
                info.id = JsonUtils.getString(data, "id");
                info.identifiedNumber = JsonUtils.getString(data, "identified_number");
                info.detailName = JsonUtils.getString(data, "detail_name");
                info.gender = JsonUtils.getString(data, "gender");
                info.companyName1 = JsonUtils.getString(data, "company_name1");
                info.companyName2 = JsonUtils.getString(data, "company_name2");
                info.companyName3 = JsonUtils.getString(data, "company_name3");
                info.createdTime = JsonUtils.getString(data, "created_time");
                request.getExtras().put("info", info);
            }
        }
        return success;
    }
}
