/*
 * Receiver that BaseTabActivity registers for its change-tab action; it reads the "tag" extra and
 * switches that activity to the matching tab, passing all extras along.
 */
package com.sollatro.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabChangeReceiver extends BroadcastReceiver {
	
	final BaseTabActivity tabActivity;
	
	TabChangeReceiver(BaseTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sollatro.lib.ui.action.change.tabitem".equals(action)) {
			String tag = intent.getStringExtra("tag");
			tabActivity.switchTab(tag, intent.getExtras());
		}
	}
}
