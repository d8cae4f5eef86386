/*
 * Response handler for the message list activity's requests, branching on request type. Type 1
 * parses the "list" array into Message2 objects, stores them in the task table and hands the
 * table's full contents back through the request extras as "list"; type 2 builds a TaskItem under
 * "task". onStart raises the activity's loading flag and both onSuccess and onFailure lower it,
 * which MessageListHandler checks before starting another fetch. onSuccess swaps in the stored
 * list and ends the pull-to-refresh animation.
 */
package com.sollatro.navsiji.android.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.model.Message2;
import com.sollatro.navsiji.android.model.TaskItem;
import com.sollatro.navsiji.android.common.ResponseHandler;

class MessageListCallback extends ResponseHandler {
	final MessageListActivity messageListActivity;

	MessageListCallback(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onStart(HttpRequest request, Object context) {
		super.onStart(request, context);
		// loading stays true until onSuccess or onFailure clears it.
		messageListActivity.loading = true;
	}

	@Override
	public boolean executeRequest(HttpRequest request, Object context) {

		boolean result = super.executeRequest(request, context);

		// Parsing runs only when the base handler reported success, and that result is returned
		// unchanged even if parsing throws.
		if (result) {
			try {
				if (request.getRequestType() == 1) {
					JSONArray list = request.getJsonResult().optJSONArray("list");
					List<Message2> messages = new ArrayList<Message2>();
					if (list != null) {
						for (int i = 0; i < list.length(); i++) {
							Message2 item = new Message2();
							JSONObject obj = list.optJSONObject(i);
							item.id = JsonUtils.getString(obj, "msgId");
							item.title = JsonUtils.getString(obj, "msgTitle");
							item.content = JsonUtils.getString(obj, "msgContent");
							item.type = JsonUtils.getInt(obj, "msgType");
							item.time = JsonUtils.getLong(obj, "sendTime");
							// New messages arrive unread; MessageItemClickListener later marks
							// them read through setReadStatus.
							item.isRead = false;
							item.requestUrl = JsonUtils.getString(obj, "requestURL");
							item.taskId = JsonUtils.getString(obj, "taskId");
							messages.add(item);
						}

						// Badge and unread count are recomputed from the table after the insert,
						// so they count all stored messages, not only this batch.
						this.messageListActivity.taskTable.insertAll(messages);
						SessionManager.getInstance().setBadgeState(true, 0);
						SessionManager.getInstance().setUnreadCount(true, this.messageListActivity.taskTable.countUnread());

						// The extras carry the table's whole list rather than the parsed batch, so
						// the screen shows old and new messages together.
						request.getExtras().put("list", this.messageListActivity.taskTable.getMessages());
					}

				} else if (request.getRequestType() == 2) {
					TaskItem item = new TaskItem();
					item.status = JsonUtils.getInt(request.getJsonResult(), "status");
					item.requestURL = JsonUtils.getString(request.getJsonResult(), "requestURL");
					request.getExtras().put("task", item);
				}
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}

		return result;
	}

	@Override
	public void onSuccess(HttpRequest request, Object context) {
		super.onSuccess(request, context);

		messageListActivity.loading = false;

		if (request.getRequestType() == 1) {
			@SuppressWarnings("unchecked")
			List<Message2> list = (List<Message2>) request.getExtras().get("list");

			// When no "list" array came back the extra is absent and the messages already on
			// screen stay.
			if (list != null) {
				messageListActivity.messages.clear();
				messageListActivity.messages.addAll(list);
				messageListActivity.adapter.notifyDataSetChanged();
			}

			// The refresh indicator is closed on every type 1 success, including one with no list.
			messageListActivity.listView.onRefreshComplete();
		}

	}

	@Override
	public void onFailure(HttpRequest request, Object context) {
		super.onFailure(request, context);
		messageListActivity.loading = false;

		if (request.getRequestType() == 1) {
			messageListActivity.listView.onRefreshComplete();
		}
	}
}
