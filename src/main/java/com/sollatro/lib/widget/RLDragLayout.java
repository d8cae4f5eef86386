/*
 * Hosts a content layer with a draggable panel above it, plus an optional hint image between them,
 * and lets the panel slide right by up to 60% of the content width. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into a ViewDragHelper, whose DragCallback moves the views
 * and writes the shared dragOffset. Each offset change ends in applyDragOffset, which turns it
 * into a 0–1 progress. That progress scales, slides and fades the layers, tints the background and
 * is reported to a DragListener. open and close animate through smoothSlideViewTo, with
 * computeScroll driving the frames.
 */
package com.sollatro.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollatro.lib.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * 滑动布局，用于滑出侧边栏之类的场景
 */
public class RLDragLayout extends FrameLayout {
    /**
     * Read in onFinishInflate to decide whether the hint is inserted and which child index holds
     * the panel, so it must be set before inflation ends. applyProgress and DragCallback also skip
     * the hint when it is false.
     */
    boolean hintEnabled = true;
    private ViewDragHelper dragHelper;
    private DragListener listener;

    private Context context;

    /**
     * Child 0 of the inflated XML, so it is drawn beneath every other layer.
     */
    RelativeLayout contentLayout;

    RLCHRelativeLayout panelLayout;

    ImageView hintImage;

    private GestureDetectorCompat gestureDetector;
    /**
     * Left edge of the panel in pixels, kept within 0..maxOffset. It is written here and by
     * DragCallback, and getState reads it to choose Open, Close or Drag.
     */
    int dragOffset;

    int contentWidth;
    int contentHeight;
    /**
     * Set to 60% of contentWidth in onSizeChanged; it is 0 before the first size pass.
     */
    int maxOffset;
    /**
     * Last value computed by getState; applyDragOffset compares it with a fresh getState to detect
     * transitions.
     */
    private DragState state = DragState.Close;

    public RLDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context, new ScrollListener());
        // dragCallback is already set here, because field initializers run after super(...)
        // returns and before the rest of this body.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public RLDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private ViewDragHelper.Callback dragCallback = new DragCallback(this);


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(hintEnabled) {
            hintImage = new ImageView(context);
            hintImage.setImageResource(R.drawable.drag_hint);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Index 1 places the hint above the content and below the panel, which shifts the
            // panel to index 2.
            addView(hintImage, 1, fl);
        }

        // The XML must supply a RelativeLayout first and an RLCHRelativeLayout next; any other
        // types fail these casts.
        contentLayout = (RelativeLayout) getChildAt(0);

        panelLayout = (RLCHRelativeLayout) getChildAt(hintEnabled ? 2 : 1);
        panelLayout.setDragLayout(this);

        //把所有的都设定为可对外响应。
        contentLayout.setClickable(true);
        panelLayout.setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Sizes come from the content layer, not from w and h. For example, a width of 1080 px
        // gives a maxOffset of 648.
        contentWidth = contentLayout.getMeasuredWidth();
        contentHeight = contentLayout.getMeasuredHeight();
        maxOffset = (int) (contentWidth * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the content and the panel are placed here, and their layout params are ignored.
        // Because the panel goes back to dragOffset, a relayout keeps the current drag position.
        contentLayout.layout(0, 0, contentWidth, contentHeight);
        panelLayout.layout(dragOffset, 0, dragOffset + contentWidth, contentHeight);
    }

    class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // A move counts as horizontal when its x distance is at least its y distance, so an
            // exact 45° move still qualifies.
            return Math.abs(distanceY) <= Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the helper wants to and the gesture is mostly horizontal, which
        // leaves vertical scrolls to the children.
        return dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the helper are printed instead of thrown.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    void applyDragOffset(int dragOffset) {
        // Without a listener, no scaling, fading or callbacks happen, even though the panel still
        // moves.
        if (listener != null) {

            // For example, dragOffset 324 with maxOffset 648 gives 0.5.
            float progress = dragOffset / (float) maxOffset;

            applyProgress(progress);

            listener.onProgress(progress);

            // getState recomputes from the dragOffset field, not from this parameter, so callers
            // must store the field first. onClose and onOpen fire only on entry to those states,
            // never for Drag.
            DragState lastState = state;
            if (lastState != getState()
                    && state == DragState.Close) {
                listener.onClose();
            } else if (lastState != getState()
                    && state == DragState.Open) {
                listener.onOpen();
            }
        }
    }


    /*
     * 依次为第二层左侧menu布局， 和顶层内容右侧的边栏缩放 相对于父布局的透明渐变
     */

    private void applyProgress(float progress) {

        // The panel shrinks from full size to 0.7 when fully open.
        float contentScale = 1 - 0.3f * progress;

        ViewHelper.setScaleX(panelLayout, contentScale);
        ViewHelper.setScaleY(panelLayout, contentScale);
        // The content slides from -width/2.3 (about -469.6 px at width 1080) to 0. At the same
        // time it grows from half to full size and fades in from invisible.
        ViewHelper
                .setTranslationX(
                        contentLayout,
                        -contentLayout.getWidth() / 2.3f + (contentLayout.getWidth() / 2.3f)
                                * progress);
        ViewHelper.setScaleX(contentLayout, 0.5f + 0.5f * progress);
        ViewHelper.setScaleY(contentLayout, 0.5f + 0.5f * progress);
        ViewHelper.setAlpha(contentLayout, progress);

        if(hintEnabled) {
            /*
             * 提示图片缩放
             */
            ViewHelper.setScaleX(hintImage, 1.4f * contentScale * (1 - progress * 0.12f));
            // The hint scales 1.4 by 1.85 at progress 0 and about 0.86 by 1.14 at progress 1.
            ViewHelper.setScaleY(hintImage, contentScale * 1.85f * (1 - progress * 0.12f));
        }

        // Needs a background drawable on this layout. The tint draws it solid black when closed
        // and clear when open.
        getBackground().setColorFilter(
                blendColor(progress, Color.BLACK, Color.TRANSPARENT),
                PorterDuff.Mode.SRC_OVER);

    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. For example, black to
     * transparent at 0.5 gives alpha 255 + (int)(-127.5) = 128, which is 0x80000000.
     */
    private Integer blendColor(float progress, Object startValue, Integer endValue) {
        int startColor = (Integer) startValue;
        int endColor = endValue;

        // The & 0xFF undoes sign extension, so 0xFF000000 >> 24 yields 255 rather than -1.
        int a = startColor >> 24 & 0xFF;
        int r = startColor >> 16 & 0xFF;
        int g = startColor >> 8 & 0xFF;
        int b = startColor >> 0 & 0xFF;

        int a2 = endColor >> 24 & 0xFF;
        int r2 = endColor >> 16 & 0xFF;
        int g2 = endColor >> 8 & 0xFF;
        int b2 = endColor >> 0 & 0xFF;

        int a3 = a + (int) ((a2 - a) * progress);
        int r3 = r + (int) ((r2 - r) * progress);
        int g3 = g + (int) ((g2 - g) * progress);
        int b3 = b + (int) ((b2 - b) * progress);

        return a3 << 24 | r3 << 16 | g3 << 8 | b3;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started by smoothSlideViewTo. Each step moves the panel through
        // onViewPositionChanged, and another frame is requested until the settle returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public static enum DragState {
        // 过度状态
        Drag,
        // 打开状态
        Open,
        // 关闭状态
        Close
    }

    /**
     * Also stores the result in state, which applyDragOffset relies on. Only the exact ends count
     * as Open or Close.
     */
    public DragState getState() {
        if (dragOffset == 0) {
            state = DragState.Close;
        } else if (dragOffset == maxOffset) {
            state = DragState.Open;
        } else {
            state = DragState.Drag;
        }

        return state;
    }

    public void open() {
        setOpen(true);
    }

    public void setOpen(boolean animation) {
        if (animation) {
            // dragOffset is updated through DragCallback at each animated step. Nothing is posted
            // when the panel is already at the target.
            if (dragHelper.smoothSlideViewTo(panelLayout, maxOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Places the panel and applies the offset at once, with no animation.
            panelLayout.layout(maxOffset, 0, maxOffset + contentWidth, contentHeight);
            dragOffset = maxOffset;
            applyDragOffset(maxOffset);
        }
    }

    public void close() {
        setClosed(true);
    }

    public void setClosed(boolean animate) {
        if (animate) {
            // Takes the same animated path as opening, but toward offset 0.
            if (dragHelper.smoothSlideViewTo(panelLayout, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            panelLayout.layout(0, 0, contentWidth, contentHeight);
            dragOffset = 0;
            applyDragOffset(0);
        }
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Receives progress on every offset change, and onOpen or onClose once per arrival at either
     * end.
     */
    public interface DragListener {
        void onOpen();

        void onProgress(float progress);

        void onClose();
    }
}
