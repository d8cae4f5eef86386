/*
 * Handles the feedback submission response: on success it keeps the base handling, toasts a fixed
 * confirmation and closes the feedback screen, while failure and execution go through
 * ResponseHandler unchanged.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

class FeedbackSubmitCallback extends ResponseHandler {
	final FeedbackActivity feedbackActivity;

	FeedbackSubmitCallback(FeedbackActivity feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {
		return super.executeRequest(request, context);
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		// Base success handling runs first, so the toast and finish come after it.
		super.onSuccess(request, context);
		ToastUtils.show(feedbackActivity, "建议反馈提交成功");
		feedbackActivity.finish();
	}

	@Override
	public void onFailure(HttpRequest request, Object context) {
		super.onFailure(request, context);
	}
}
