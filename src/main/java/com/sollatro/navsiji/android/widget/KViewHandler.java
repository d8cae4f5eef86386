/*
 * Handles refresh ticks for a KView: message 1 does nothing; on message 2, unless state is 273, it
 * copies state into animState once animState has reached 273, sets layoutPending, and redraws.
 */
package com.sollatro.navsiji.android.widget;

import android.os.Handler;
import android.os.Message;

class KViewHandler extends Handler {
    final KView view;

    KViewHandler(KView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {

        } else if (msg.what == 2) {
            if (view.state != 273) {
                if (view.animState == 273) {
                    view.layoutPending = true;
                    view.animState = 0 | view.state;
                }
                view.invalidate();
            }
        }
    }
}
