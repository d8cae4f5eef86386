/*
 * Tab container. loadTabs adds three TabItems with the keys home, yundan and mine, each naming its
 * activity class by string. onCreate calls initPushWithUser on the application and attaches
 * MainTabChangeListener to the tab host. Each resume switches back to the home tab once the
 * application reports it is initialized.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.ui.BaseTabActivity;
import com.sollatro.lib.ui.TabItem;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.R;

import java.util.List;

public class MainTabActivity extends BaseTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication.getInstance().initPushWithUser();

        obtainTabHost().setOnTabChangedListener(new MainTabChangeListener(this));
    }

    @Override
    public void loadTabs(List<TabItem> tabs) {
        // ti is reassigned to a new TabItem before each add, so every tab is a separate object.
        TabItem ti = new TabItem();

        ti.title = "首页";
        // Priorities are 0, 2 and 3, with 1 unused. The key "home" is the one onResume passes to
        // switchTab.
        ti.priority = 0;
        ti.key = "home";
        ti.iconRes = R.drawable.b_main_tab_home;
        ti.className = HomeActivity.class.getName();
        tabs.add(ti);

        ti = new TabItem();
        ti.title = "运单";
        ti.priority = 2;
        ti.key = "yundan";
        ti.iconRes = R.drawable.b_main_tab_yundan;
        ti.className = YunDanActivity.class.getName();
        tabs.add(ti);

        ti = new TabItem();
        ti.title = "我的";
        ti.priority = 3;
        ti.key = "mine";
        ti.iconRes = R.drawable.b_main_tab_mine;
        ti.className = MineActivity.class.getName();
        tabs.add(ti);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any failure, including a failed cast of the application, is logged, and the current tab
        // is kept.
        try {
            BaseApplication app = (BaseApplication) getApplication();
            if (app != null && app.isInitialized())
                switchTab("home", null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
