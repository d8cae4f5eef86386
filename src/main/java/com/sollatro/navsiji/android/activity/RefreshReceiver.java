/*
 * Receives a refresh broadcast and passes its "extra_msg_text" string to TopBackActivity.refresh,
 * logging each delivery.
 */
package com.sollatro.navsiji.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollatro.lib.utils.Logger;

class RefreshReceiver extends BroadcastReceiver{
    final TopBackActivity activity;
    RefreshReceiver(TopBackActivity activity){
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("----refresh------");
       // This is null when the intent carries no such extra, and refresh gets it unchanged.
       String text = intent.getStringExtra("extra_msg_text");
       activity.refresh(text);
    }
}
