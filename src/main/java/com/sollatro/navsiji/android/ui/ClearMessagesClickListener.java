/*
 * Empties the stored message table after a dialog confirmation, resets the session badge state
 * with zero, and asks the message list activity to reload from that now-empty table.
 */
package com.sollatro.navsiji.android.ui;

import android.content.DialogInterface;

import com.sollatro.lib.utils.SessionManager;

class ClearMessagesClickListener implements DialogInterface.OnClickListener {
	final MessageListActivity messageListActivity;

	ClearMessagesClickListener(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		messageListActivity.taskTable.clear();
		SessionManager.getInstance().setBadgeState(true, 0);
		this.messageListActivity.refreshMessages();
	}
}
