/*
 * Connects the order list's pull gestures to paging: pulling down reloads from the first page, and
 * pulling up loads the next page.
 */
package com.sollatro.navsiji.android.ui.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShouDanRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final ShouDanActivity activity;

    ShouDanRefreshListener(ShouDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadNextPage();
    }
}
