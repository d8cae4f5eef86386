/*
 * Handles the signup response the same way LoginCallback handles login. executeRequest lets
 * ResponseHandler process the reply and, for API name "success", saves the mobile and token into
 * the session. onSuccess records the mobile, resets the initialized flag, sets the account and
 * starts push setup, then closes the registration screen.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.common.ResponseHandler;

class RegisterSignupCallback extends ResponseHandler {
	final RegisterActivity registerActivity;
	final String mobile;

	RegisterSignupCallback(RegisterActivity registerActivity, String mobile) {
		this.registerActivity = registerActivity;
		this.mobile = mobile;
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		AppPreferences.getInstance().setUserMobile((String) request.getParams().get("name"));
		BaseApplication.getInstance().setInitialized(false);
		// Account format is the mobile plus ",consignee", for example "12345678901,consignee".
		SessionManager.getInstance().setAccount(mobile + ",consignee");
		BaseApplication.getInstance().initPushWithUser();
		registerActivity.finish();
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		boolean result = super.executeRequest(request, context);

		// A failure while saving the session is only logged; the base result is still returned.
		try {
			if ("success".equals(request.getApiName())) {
				SessionManager.getInstance().setMobile(mobile);
				// The signup response carries the token under "data"
				SessionManager.getInstance().setToken(JsonUtils.getString(request.getJsonResult(), "data"));
				SessionManager.getInstance().save();
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}

		return result;
	}

}
