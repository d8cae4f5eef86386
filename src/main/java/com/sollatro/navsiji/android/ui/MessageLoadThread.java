/*
 * Reads the stored messages from the task table on its own thread and posts them to the activity's
 * handler as code 1 when there are any, then always posts code 2 so a server fetch follows. Both
 * go to the same handler in order, so cached messages appear before the refresh starts.
 */
package com.sollatro.navsiji.android.ui;

import com.sollatro.navsiji.android.model.Message2;

import java.util.List;

class MessageLoadThread extends Thread {
	final MessageListActivity messageListActivity;

	MessageLoadThread(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void run() {
		List<Message2> list = messageListActivity.taskTable.getMessages();

		if (list != null && !list.isEmpty()) {
			messageListActivity.handler.sendMessage(messageListActivity.handler.obtainMessage(1, list));
			messageListActivity.handler.sendEmptyMessage(2);
		} else {
			messageListActivity.handler.sendEmptyMessage(2);
		}

	}
}
