/*
 * Handles touches for a Panel. While the panel is animating it consumes every event. Otherwise it
 * can raise the panel on a press and lets the panel's gesture detector look first. On release it
 * clears pending frame and settle messages and posts Panel.MSG_SETTLE one 16 ms frame later.
 */
package com.sollatro.lib.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
    final Panel panel;

    PanelTouchListener(Panel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!panel.animating) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (panel.bringToFrontOnTouch)
                    panel.bringToFront();
            }
            // A gesture the detector handles skips the settle step.
            if (panel.gestureDetector.onTouchEvent(event))
                return false;
            if (action == MotionEvent.ACTION_UP) {
                panel.animationStartTime = SystemClock.uptimeMillis();
                panel.nextFrameTime = 16L + panel.animationStartTime;
                panel.animating = true;
                panel.handler.removeMessages(Panel.MSG_FRAME);
                panel.handler.removeMessages(Panel.MSG_SETTLE);
                panel.handler.sendMessageAtTime(panel.handler.obtainMessage(Panel.MSG_SETTLE), panel.nextFrameTime);
            }
            // Returning false lets the view's own touch handling run too.
            return false;
        } else {
            return true;
        }
    }
}
