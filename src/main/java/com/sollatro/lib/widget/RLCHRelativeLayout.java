package com.sollatro.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The panel layer of an {@link RLDragLayout}. While the drag layout is not closed, the panel's
 * children get no touches; lifting the finger on the panel closes the drag layout.
 */
public class RLCHRelativeLayout extends RelativeLayout {

    private RLDragLayout dragLayout;

    public RLCHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLCHRelativeLayout(Context context) {
        this(context, null);
    }

    public void setDragLayout(RLDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    private boolean isDragClosed() {
        // Without a drag layout the panel counts as closed and acts as a plain RelativeLayout.
        return dragLayout == null || dragLayout.getState() == RLDragLayout.DragState.Close;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isDragClosed()) {
            // Intercepting sends the rest of the gesture to this view's onTouchEvent; children get
            // none of it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragClosed()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the lift closes; down and moves are swallowed without effect.
                dragLayout.close();
            }
            // Consuming the down is what makes the up arrive here.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
