/*
 * Ticks MyView's animation: on message 2, while currentState is not 273, it restarts the hint
 * cycle once stateFlags has reached 273 by resetting it to currentState and marking positions
 * dirty, then redraws.
 */
package com.sollatro.navsiji.android.widget;

import android.os.Handler;
import android.os.Message;

class MyViewHandler extends Handler {
    final MyView view;

    MyViewHandler(MyView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {

        } else if (msg.what == 2) {
            if (view.currentState != 273) {
                if (view.stateFlags == 273) {
                	view.positionsDirty = true;
                	view.stateFlags = 0 | view.currentState;
                }
                view.invalidate();
            }
        }
    }
}
