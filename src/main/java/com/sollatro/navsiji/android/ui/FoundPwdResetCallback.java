/*
 * Handles the password-reset response: on success it toasts the text from request.getPath() using
 * the activity's base context and closes the recovery screen, while execution is delegated
 * unchanged to ResponseHandler.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class FoundPwdResetCallback extends ResponseHandler {
	final FoundPwdActivity foundPwdActivity;

	FoundPwdResetCallback(FoundPwdActivity foundPwdActivity) {
		this.foundPwdActivity = foundPwdActivity;
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		ToastUtils.show(foundPwdActivity.getBaseContext(), request.getPath());
		foundPwdActivity.finish();
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		return super.executeRequest(request, context);
	}
}
