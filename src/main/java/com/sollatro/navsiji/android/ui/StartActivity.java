package com.sollatro.navsiji.android.ui;

import android.os.Bundle;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.navsiji.android.R;

/**
 * The splash screen: after a short delay StartHandler opens the welcome pages on the first run,
 * the main frame after that.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_start);
		// Message 0 is handled after 2000 ms, so the splash stays up for 2 seconds.
		new StartHandler(this).sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected boolean shouldFinishOnResume() {
		return false;
	}
}
