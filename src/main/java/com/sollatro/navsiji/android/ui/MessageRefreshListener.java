/*
 * Wires the pull-to-refresh gesture on the message list to the activity's fetchByAlias request;
 * unlike code 2 in MessageListHandler, no loading check is made here.
 */
package com.sollatro.navsiji.android.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MessageListActivity messageListActivity;

	MessageRefreshListener(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		messageListActivity.fetchByAlias();

	}
}
