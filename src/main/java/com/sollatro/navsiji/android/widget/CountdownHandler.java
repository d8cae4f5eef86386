/*
 * Drives VerifyCodeTimer's countdown: each message 100 shows the seconds left, decrements them and
 * reposts itself one second later; at zero it restores the idle text and re-enables the view.
 */
package com.sollatro.navsiji.android.widget;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final VerifyCodeTimer owner;

	CountdownHandler(VerifyCodeTimer owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (msg.what == 100) {
			if (owner.secondsLeft <= 0) {
				owner.textView.setText(owner.idleText);
				owner.textView.setEnabled(true);
				
			} else {
				owner.textView.setText("再次获取" + owner.secondsLeft + "秒");
				owner.secondsLeft--;
				
				sendEmptyMessageDelayed(100, 1000);
			}
		}
	}
}
