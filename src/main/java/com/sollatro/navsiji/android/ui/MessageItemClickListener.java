/*
 * Handles a tap on a message row. An unread message is marked read in the row view, the message
 * object, the stored table and the session badge, then the message type decides the action. Type 4
 * hands the message URL to the activity, type 2 does nothing more, and every other type opens
 * MessageDetailActivity with the message as extra.
 */
package com.sollatro.navsiji.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.model.Message2;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessageListActivity messageListActivity;

	MessageItemClickListener(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of the messages list, so tapping position 1 reads
		// messages.get(0).
		Message2 msg = messageListActivity.messages.get(position - 1);
		ImageView read = (ImageView) view.findViewById(R.id.image);
		TextView textView = (TextView) view.findViewById(R.id.text);

		// The read check keeps a second tap on the same message from touching the table or the
		// badge again.
		if (!msg.isRead) {
			read.setImageResource(R.drawable.mesg_read);
			msg.isRead = true;
			textView.setTextAppearance(messageListActivity.getBaseContext(), R.style.textview_gray_middle);
			messageListActivity.taskTable.setReadStatus(msg.id, true);
			SessionManager.getInstance().setBadgeState(false, 1);
		}

		if (msg.type == 4) {
			messageListActivity.markMessageRead(msg.requestUrl);
		} else if (msg.type != 2) {

			Intent intent = new Intent(messageListActivity, MessageDetailActivity.class);
			intent.putExtra("extra_first", msg);
			messageListActivity.startActivity(intent);

		}
	}
}
