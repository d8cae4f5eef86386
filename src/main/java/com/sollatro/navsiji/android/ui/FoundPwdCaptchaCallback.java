/*
 * Handles the response to the password-recovery captcha request: on success it toasts the text
 * from request.getPath() with the success icon and starts the recovery screen's captcha countdown,
 * so the timer is started from this success path rather than when the button is pressed.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ResponseHandler;

class FoundPwdCaptchaCallback extends ResponseHandler {
	final FoundPwdActivity foundPwdActivity;

	FoundPwdCaptchaCallback(FoundPwdActivity foundPwdActivity) {
		this.foundPwdActivity = foundPwdActivity;
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		ToastUtils.show(BaseApplication.getInstance(), request.getPath(), R.drawable.succeed);

		foundPwdActivity.captchaCountdown.start();
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		return super.executeRequest(request, context);
	}
}
