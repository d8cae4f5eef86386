/*
 * Adds pull-up loading to SwipeRefreshLayout for a ListView registered through
 * setOnLoadMoreListener. dispatchTouchEvent records the raw Y on press and release. A load starts
 * on release when the last row shows fully, no load is running and the finger moved up by at least
 * the touch slop. setLoading(true) then stops any refresh, selects the last row and calls
 * onLoadMore. The caller ends the load with setLoading(false), which clears the stored
 * coordinates.
 */
package com.sollatro.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class RLSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Blocks further loads until setLoading(false) is called.
     */
    private boolean loading = false;
    private float downY;
    private float upY;
    /**
     * Minimum upward travel in pixels for a pull-up, scaled to the screen density.
     */
    private final int touchSlop;

    public RLSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                upY = ev.getRawY();

                if (canLoadMore()) {
                    loadMore();
                }

                break;
        }

        // Always passed on, so the pull-to-refresh gesture still works.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 1. 需满足 {@link #isListAtBottom()} 返回true <br>
     * 2. {@link #loading} 为false, 当前正在加载 则停止. <br>
     * 3. {@link #isPulledUp()} 返回true 必须向上拉.
     * <p/>
     * if (满足以上条件) true 可以加载更多 else false 不可加载更多
     */
    private boolean canLoadMore() {
        return isListAtBottom() && !loading && isPulledUp();
    }

    /**
     * 目标条目的总条数大于0 并且 当前可显示的最后一条条目的位置和适配器的总数相等 并且
     * ListView最后一条条目的底部如果小于或等于ListView的高度，则认为ListView刷新到底部。
     */
    private boolean isListAtBottom() {
        // Relies on the last visible child being laid out whenever the count is positive.
        return listView != null && listView.getCount() > 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight();
    }

    /**
     * 加载更多时，按下时的y坐标减去抬起时的y坐标为正， 并且当前的高度大于或等于默认touchSlop的高度，则是上拉。
     */
    private boolean isPulledUp() {
        // For example, a press at 800, a release at 760 and a slop of 24 give 40 ≥ 24, a pull-up.
        // A downward swipe gives a negative value.
        return (downY - upY) >= touchSlop;
    }

    private void loadMore() {
        // Loading starts only once a listener is registered.
        if (loadMoreListener != null) {
            setLoading(true);
        }
    }

    /**
     * 加载完成之后调用此方法。
     */
    public void setLoading(boolean loading) {
        // Does nothing until a list is registered. Passing true also needs the listener, because
        // it is called directly.
        if (listView != null) {
            this.loading = loading;
            if (loading) {
                if (isRefreshing()) {
                    setRefreshing(false);
                }

                listView.setSelection(listView.getAdapter().getCount() - 1);
                loadMoreListener.onLoadMore();
            } else {
                // 将按下时方向坐标和抬起时的方向坐标置为0.
                downY = upY = 0;
            }
        }
    }

    private LoadMoreListener loadMoreListener;

    private ListView listView;

    /**
     * Sets the list watched for a pull-up at its bottom, and who loads the next page then.
     */
    public void setOnLoadMoreListener(ListView listView, LoadMoreListener loadMoreListener) {
        this.listView = listView;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     *
     * 加载更多，更新列表 监听器
     */
    public static interface LoadMoreListener {
        public abstract void onLoadMore();
    }
}
