/*
 * Runs a 60-second countdown on a TextView: start disables the view and sends the first tick to
 * CountdownHandler, which updates the text every second; stop re-enables the view and cancels
 * pending ticks.
 */
package com.sollatro.navsiji.android.widget;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

public class VerifyCodeTimer {
	
	int secondsLeft = 60;
	String idleText;
	TextView textView = null;
	Activity activity = null;
	Handler handler = new CountdownHandler(this);
	
	public VerifyCodeTimer(Activity activity, TextView textView, String idleText) {
		this.activity = activity;
		this.textView = textView;
		this.idleText = idleText;
	}

	public void start() {
		secondsLeft = 60;
		textView.setEnabled(false);
		
		handler.sendEmptyMessage(100);
	}

	public void stop() {
		textView.setEnabled(true);
		
		// The countdown text stays on screen after stop; only a tick reaching zero restores
		// idleText.
		handler.removeMessages(100);
	}
}
