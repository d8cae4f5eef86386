/*
 * Handler held by BaseTabActivity: a message with what 1 refreshes the badge of tab type 1 with
 * getUnreadCount, and others are ignored.
 */
package com.sollatro.lib.ui;

import android.os.Handler;
import android.os.Message;

class TabHandler extends Handler {

	final BaseTabActivity tabActivity;
	
	TabHandler(BaseTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			tabActivity.updateBadge(1, tabActivity.getUnreadCount());
			break;
		default:
			break;
		}
	}
}
