/*
 * Handles the password-change response: on success it shows the text from request.getPath() as a
 * toast with the success icon, then closes the edit screen, while request execution is left to
 * ResponseHandler unchanged.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ResponseHandler;

class EditPwdCallback extends ResponseHandler {
	final EditPwdActivity editPwdActivity;

	EditPwdCallback(EditPwdActivity editPwdActivity) {
		this.editPwdActivity = editPwdActivity;
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		return super.executeRequest(request, context);
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		ToastUtils.show(BaseApplication.getInstance(), request.getPath(), R.drawable.succeed);
		editPwdActivity.finish();
	}

}
