/*
 * Turns push broadcasts into app actions. A received custom message is rebroadcast, with its text,
 * under the refresh action that each resumed TopBackActivity listens for. An opened notification
 * starts the message list.
 */
package com.sollatro.navsiji.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.ui.MessageListActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收：收到消息时通知打开的界面刷新（并带上消息文字），点开通知时打开公告消息列表
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("----push------" + intent.getAction());
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // This action must match the filter TopBackActivity registers, or no screen gets the
            // text.
            Intent refresh = new Intent("com.tthickend.ask.android.action.refresh.task.list");
            refresh.putExtra("extra_msg_text", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            context.sendBroadcast(refresh);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent list = new Intent(context, MessageListActivity.class);
            // A receiver's context has no activity task, so starting an activity from it needs
            // NEW_TASK.
            list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(list);
        }
    }
}
