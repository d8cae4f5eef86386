package com.sollatro.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical sliding panel. The first child is the content and the second the handle below it;
 * closed, both are shifted up by the content height so only the handle shows at the top.
 * Dragging the handle moves the panel, a tap toggles it, a fling opens (down) or closes (up),
 * and a release after a drag settles on the nearer end. Starts closed.
 *
 * Messages: 2000 starts the settle after a release (picks the nearer end), 1000 is one frame.
 */
public class Panel extends LinearLayout {
    static final int MSG_FRAME = 1000;
    static final int MSG_SETTLE = 2000;
    /**
     * Length of an open or close animation in milliseconds.
     */
    private static final int DURATION = 250;

    boolean animating;
    boolean bringToFrontOnTouch = true;
    GestureDetector gestureDetector;
    long animationStartTime;
    long nextFrameTime;
    Handler handler;

    private View content;
    private View handle;
    private boolean open;
    // Translation of content and handle: 0 is open, -content height is closed.
    private float offset;
    private float downOffset;
    private float fromOffset;
    private float toOffset;
    private boolean toOpen;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The drag is measured from the offset at touch down.
                downOffset = offset;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) {
                    return false;
                }
                // Raw coordinates, because the handle itself moves under the finger.
                setOffset(downOffset + e2.getRawY() - e1.getRawY());
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the panel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive velocityY points down: a fling down opens, up closes.
                animateTo(velocityY > 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                animateTo(!open);
                return true;
            }
        });
        // Otherwise a finger held still before dragging turns into a long press, after which no
        // onScroll follows.
        gestureDetector.setIsLongpressEnabled(false);
        // Bound to the looper of the constructing thread, the UI thread, so frames run where the
        // views may be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SETTLE) {
                    fromOffset = offset;
                    // Content 400 px high: offset -150 is above -200 and opens, -250 closes.
                    toOpen = offset > -closedDistance() / 2f;
                    toOffset = toOpen ? 0 : -closedDistance();
                    stepAnimation();
                } else if (msg.what == MSG_FRAME) {
                    stepAnimation();
                }
            }
        };
    }

    public Panel(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            // Inflation fails without both children.
            throw new IllegalStateException("Panel needs a content view and a handle view");
        }
        content = getChildAt(0);
        handle = getChildAt(1);
        // Clickable, so the handle keeps receiving the gesture after the down event.
        handle.setClickable(true);
        handle.setOnTouchListener(new PanelTouchListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new layout can change the content height, so the panel is pinned to its end again;
        // skipped while animating so the animation is not cut short.
        if (changed && !animating && content != null) {
            setOffset(open ? 0 : -closedDistance());
        }
    }

    private int closedDistance() {
        return content == null ? 0 : content.getHeight();
    }

    private void setOffset(float value) {
        // Kept in [-height, 0]: with height 400, 50 gives 0 and -500 gives -400.
        offset = Math.max(-closedDistance(), Math.min(0, value));
        if (content != null) {
            content.setTranslationY(offset);
            handle.setTranslationY(offset);
        }
    }

    private void animateTo(boolean opening) {
        fromOffset = offset;
        toOpen = opening;
        toOffset = opening ? 0 : -closedDistance();
        animationStartTime = SystemClock.uptimeMillis();
        // One frame every 16 ms, about 60 per second.
        nextFrameTime = animationStartTime + 16L;
        animating = true;
        // Pending frames are dropped so only one animation chain runs.
        handler.removeMessages(MSG_FRAME);
        handler.removeMessages(MSG_SETTLE);
        handler.sendMessageAtTime(handler.obtainMessage(MSG_FRAME), nextFrameTime);
    }

    private void stepAnimation() {
        // Fraction of DURATION elapsed: 125 ms gives 0.5.
        float t = (SystemClock.uptimeMillis() - animationStartTime) / (float) DURATION;
        if (t >= 1f) {
            setOffset(toOffset);
            // open changes only when an animation ends; a drag alone leaves it as it was.
            open = toOpen;
            animating = false;
        } else {
            // Decelerating: fast at the start, slow at the end.
            float eased = 1f - (1f - t) * (1f - t);
            setOffset(fromOffset + (toOffset - fromOffset) * eased);
            // Frames keep a fixed 16 ms grid from the start, so a late frame does not push the
            // later ones back.
            nextFrameTime += 16L;
            handler.sendMessageAtTime(handler.obtainMessage(MSG_FRAME), nextFrameTime);
        }
    }
}
