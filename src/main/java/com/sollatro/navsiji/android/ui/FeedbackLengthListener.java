/*
 * Shows the byte length reported by ByteLimitWatcher against the fixed 140 limit in the feedback
 * screen's counter, so 37 bytes is displayed as "37/140".
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.navsiji.android.common.ByteLimitWatcher;

class FeedbackLengthListener implements ByteLimitWatcher.LengthListener {
	final FeedbackActivity feedbackActivity;

	FeedbackLengthListener(FeedbackActivity feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}

	@Override
	public void onLengthChanged(long byteLength) {
		this.feedbackActivity.countText.setText(byteLength + "/140");
	}
}
