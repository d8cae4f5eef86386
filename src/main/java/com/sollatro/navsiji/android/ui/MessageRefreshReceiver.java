/*
 * Receives a refresh broadcast, logs it and posts code 2 to the message list handler, so the fetch
 * goes through the handler's loading check instead of being started directly.
 */
package com.sollatro.navsiji.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollatro.lib.utils.Logger;

class MessageRefreshReceiver extends BroadcastReceiver {
	final MessageListActivity messageListActivity;

	MessageRefreshReceiver(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug("----refresh------");
		this.messageListActivity.handler.sendEmptyMessage(2);
	}
}
