/*
 * Pull-to-refresh listener for the order list: pulling down asks the fragment to load its first
 * page, and pulling up asks for the next page.
 */
package com.sollatro.navsiji.android.ui.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class YunDanFragmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final YunDanFragment fragment;

    YunDanFragmentRefreshListener(YunDanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadNextPage();
    }
}
