/*
 * Applies the message list codes posted to this handler: code 1 replaces the shown messages with
 * the list in its obj and redraws the adapter, and code 2 shows the refresh indicator and starts a
 * server fetch unless one is already loading. MessageLoadThread and MessageRefreshReceiver post
 * these codes.
 */
package com.sollatro.navsiji.android.ui;

import android.os.Handler;
import android.os.Message;

import com.sollatro.navsiji.android.model.Message2;

import java.util.List;

class MessageListHandler extends Handler {
	final MessageListActivity messageListActivity;

	MessageListHandler(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			@SuppressWarnings("unchecked")
			List<Message2> list = (List<Message2>) msg.obj;

			if (list != null) {
				messageListActivity.messages.clear();
				messageListActivity.messages.addAll(list);
				messageListActivity.adapter.notifyDataSetChanged();
			}

		} else if (msg.what == 2) {
			// The loading flag, raised and cleared by MessageListCallback, keeps a later broadcast
			// or load from starting an overlapping fetch.
			if (!messageListActivity.loading) {
				messageListActivity.listView.setRefreshing(true);
				// PullToRefresh 2.1.1 的 setRefreshing 不回调 OnRefreshListener，这里直接请求
				messageListActivity.fetchByAlias();
			}
		}
	}
}
