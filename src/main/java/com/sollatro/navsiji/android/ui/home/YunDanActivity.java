package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.sollatro.lib.ui.BaseTopTabFragActivity;
import com.sollatro.lib.ui.TabItem;
import com.sollatro.navsiji.android.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * The waybill tab: one list page per state filter. The page last shown is kept in selectedTab.
 */
public class YunDanActivity extends BaseTopTabFragActivity {

    /**
     * Static, so another screen can pick the page with setSelectedTab before this one resumes, and
     * the choice outlives any single instance.
     */
    static int selectedTab = 0;

    ViewPager pager;

    public static void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(com.sollatro.lib.R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(com.sollatro.lib.R.id.indicator);
        indicator.setOnPageChangeListener(new YunDanPageChangeListener(this));
    }

    @Override
    public void loadTabs(List<TabItem> tabItems) {
        addTab(tabItems, "全部", "all");
        addTab(tabItems, "运输中", "transport");
        addTab(tabItems, "已送达", "arrive");
        addTab(tabItems, "已评价", "appraise");
    }

    private void addTab(List<TabItem> tabItems, String title, String state) {
        TabItem item = new TabItem();
        item.title = title;
        item.key = state;
        item.className = YunDanFragment.class.getName();
        item.extras = new Bundle();
        // Each page reads its filter from the "state" extra; the same string is the tab's key.
        item.extras.putString("state", state);
        tabItems.add(item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.b_yundan;
    }

    /**
     * Also after a result from the arrival screen (request 10001): the pages then load again in
     * their own onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a page chosen with setSelectedTab while away is the one shown
        // on return.
        pager.setCurrentItem(selectedTab);
    }
}
