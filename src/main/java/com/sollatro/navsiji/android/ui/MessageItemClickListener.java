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
		Message2 msg = messageListActivity.messages.get(position - 1);
		ImageView read = (ImageView) view.findViewById(R.id.image);
		TextView taxt = (TextView) view.findViewById(R.id.text);

		if (!msg.read) {
			read.setImageResource(R.drawable.mesg_read);
			msg.read = true;
			taxt.setTextAppearance(messageListActivity.getBaseContext(), R.style.textview_gray_middle);
			messageListActivity.taskTable.setRead(msg.msgId, true);
			SessionManager.getInstance().setBadgeState(false, 1);
		}

		if (msg.msgType == 4) {
			messageListActivity.markMessageRead(msg.requestURL);
		} else if (msg.msgType != 2) {

			Intent intent = new Intent(messageListActivity, MessageDetailActivity.class);
			intent.putExtra("extra_first", msg);
			messageListActivity.startActivity(intent);

		}
	}
}
