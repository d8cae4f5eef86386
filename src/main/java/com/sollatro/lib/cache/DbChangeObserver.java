/*
 * Observes content changes and turns each one into an empty message with what 1 on the given
 * handler, which also receives the observer's callbacks.
 */
package com.sollatro.lib.cache;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 监听数据库改变
 */
public class DbChangeObserver extends ContentObserver {

    private Handler handler;

    public DbChangeObserver(Context context, Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        handler.sendEmptyMessage(1);
    }

}
