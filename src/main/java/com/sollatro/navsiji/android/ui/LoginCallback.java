/*
 * Handles the login response in two steps. executeRequest first lets ResponseHandler process the
 * reply, then, when the API name is "success", saves the mobile and the "token" field into the
 * session. onSuccess records the mobile, resets the application's initialized flag, builds the
 * session account and starts push setup for the user before closing the login screen; onFailure
 * toasts the server text or a default.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.common.ResponseHandler;

class LoginCallback extends ResponseHandler {
	final LoginActivity loginActivity;
	/**
	 * The mobile entered on the login screen, used for the session and the account string.
	 */
	final String mobile;

	LoginCallback(LoginActivity loginActivity, String mobile) {
		this.loginActivity = loginActivity;
		this.mobile = mobile;
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		AppPreferences.getInstance().setUserMobile((String) request.getParams().get("name"));
		BaseApplication.getInstance().setInitialized(false);
		// Account is the mobile plus ",consignee", so "12345678901" becomes
		// "12345678901,consignee"; it is set before initPushWithUser is called.
		SessionManager.getInstance().setAccount(mobile + ",consignee");
		BaseApplication.getInstance().initPushWithUser();

		loginActivity.finish();
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		boolean result = super.executeRequest(request, context);

		// Exceptions while reading or saving the token are logged and swallowed, so the base
		// handler's result is returned either way.
		try {
			if ("success".equals(request.getApiName())) {
				SessionManager.getInstance().setMobile(mobile);
				SessionManager.getInstance().setToken(JsonUtils.getString(request.getJsonResult(), "token"));
				SessionManager.getInstance().save();
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}

		return result;
	}

	@Override
	public void onFailure(HttpRequest request, Object context) {
		// A blank path falls back to the fixed login-failed text; otherwise the server text is
		// shown, both with the warning icon.
		if (StringUtils.isBlank(request.getPath())) {
			ToastUtils.show(loginActivity, "登录失败！", R.drawable.waring);
		} else {
			ToastUtils.show(loginActivity, request.getPath(), R.drawable.waring);
		}
	}
}
