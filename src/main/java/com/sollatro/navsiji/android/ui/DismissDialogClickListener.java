/*
 * Dialog button handler that only dismisses the dialog it is attached to; the message list itself
 * is left untouched.
 */
package com.sollatro.navsiji.android.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final MessageListActivity messageListActivity;

	DismissDialogClickListener(MessageListActivity messageListActivity) {
		this.messageListActivity = messageListActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
