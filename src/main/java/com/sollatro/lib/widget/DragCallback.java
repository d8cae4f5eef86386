/*
 * Turns ViewDragHelper events into the drag state that RLDragLayout holds. Any child may be
 * dragged, but the panel always ends up at dragOffset, because dragging the content adds its move
 * to the offset and snaps the content back. On release, the fling direction or the distance
 * travelled chooses between open and close. Every position change ends in applyDragOffset.
 */
package com.sollatro.lib.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class DragCallback extends ViewDragHelper.Callback {
    final RLDragLayout dragLayout;

    DragCallback(RLDragLayout dragLayout) {
        super();
        this.dragLayout = dragLayout;
    }

    @Override
    public int clampViewPositionHorizontal(View view, int left, int dx) {
        // Bounds are checked on dragOffset + dx, and past either end the result becomes 0 or
        // maxOffset. For example, dragOffset 600, dx 80 and maxOffset 648 return 648.
        if ((dragLayout.dragOffset + dx) < 0) {
            left = 0;
        } else if ((dragLayout.dragOffset + dx) > dragLayout.maxOffset) {
            left = dragLayout.maxOffset;
        }
        return left;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return true;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // A positive range lets the helper start horizontal drags on these children.
        return dragLayout.contentWidth;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // A horizontal fling decides on its own: a rightward fling opens and a leftward one
        // closes.
        if (xvel > 0) {
            dragLayout.open();
        } else if (xvel < 0) {
            dragLayout.close();
        } else {
            // At rest, the panel opens past 30% of maxOffset but the content only past 70%. With
            // maxOffset 648 these limits are 194.4 and 453.6 px.
            if (releasedChild == dragLayout.panelLayout
                    && dragLayout.dragOffset > (dragLayout.maxOffset * 0.3)) {
                dragLayout.open();
            } else if (releasedChild == dragLayout.contentLayout
                    && dragLayout.dragOffset > (dragLayout.maxOffset * 0.7)) {
                dragLayout.open();
            } else {
                dragLayout.close();
            }
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx,
                                      int dy) {
        if (changedView == dragLayout.panelLayout) {
            dragLayout.dragOffset = left;
        } else {
            // The content's left is measured from 0 because it is snapped back below, so it is
            // added to the current offset. For example, offset 100 and left 20 give 120.
            dragLayout.dragOffset = left + dragLayout.dragOffset;
        }

        if (dragLayout.dragOffset < 0) {
            dragLayout.dragOffset = 0;
        } else if (dragLayout.dragOffset > dragLayout.maxOffset) {
            dragLayout.dragOffset = dragLayout.maxOffset;
        }

        if(dragLayout.hintEnabled) {
            dragLayout.hintImage.layout(dragLayout.dragOffset, 0, dragLayout.dragOffset
                    + dragLayout.contentWidth, dragLayout.contentHeight);
        }

        // The content is pinned back at the origin and the panel follows the new offset instead.
        if (changedView == dragLayout.contentLayout) {
            dragLayout.contentLayout.layout(0, 0, dragLayout.contentWidth, dragLayout.contentHeight);
            dragLayout.panelLayout.layout(dragLayout.dragOffset, 0, dragLayout.dragOffset
                    + dragLayout.contentWidth, dragLayout.contentHeight);
        }

        dragLayout.applyDragOffset(dragLayout.dragOffset);
    }
}
