package com.sollatro.lib.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollatro.lib.cache.DbChangeObserver;
import com.sollatro.lib.R;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host for the bottom TabHost. Subclasses supply tabs through loadTabs. They may also supply an
 * observed Uri and an unread count, which TabHandler shows on the badge of type 1 when it gets
 * message 1.
 */
public abstract class BaseTabActivity extends TabActivity {

	/**
	 * Keyed by the tab item's type as a string. Only tabs with a nonzero type get an entry, and a
	 * later tab of the same type replaces the earlier one.
	 */
	private Map<String, TextView> badgeViews = new HashMap<String, TextView>();

	private TabHost tabHost;
	
	/**
	 * False until the first refreshTabs pass, so the first call always builds the tabs whatever
	 * SessionManager says.
	 */
	private boolean tabsLoaded = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. It lets other components switch tabs
	 * by broadcast.
	 */
	BroadcastReceiver tabChangeReceiver = new TabChangeReceiver(this);
	
	private DbChangeObserver dataObserver;

	private Handler handler = new TabHandler(this);
	
	/**
	 * create activity ui.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_tab);

		try {
			// onDestroy calls getObservedUri again to decide whether to unregister, so it must
			// stay null or non-null for the whole life of the activity.
			if (getObservedUri() != null) {
				// watching changes of the observed uri to update the unread count
				dataObserver = new DbChangeObserver(this, handler);
				getContentResolver().registerContentObserver(getObservedUri(),
						true, dataObserver);
				// ask for initial updates
				dataObserver.onChange(true);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}

		// setting background resource for tabs
		View tabs = findViewById(android.R.id.tabs);
		// tabBackgroundRes is read from TabItem itself, so every tab bar shares it.
		tabs.setBackgroundResource(TabItem.tabBackgroundRes);

		// init tab host
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id needs setup() before any tab can be added.
		tabHost.setup();

		// register broadcast receiver to listen change tab operations
		IntentFilter filter = new IntentFilter(
				"com.sollatro.lib.ui.action.change.tabitem");
		registerReceiver(tabChangeReceiver, filter);

		// add tabs here
		refreshTabs();
	}

	/**
	 * override if you want to
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * refresh tabs
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// After the first load this rebuilds only when SessionManager asks for it.
		refreshTabs();
	}

	/**
	 * override to customize
	 */
	public int getUnreadCount() {
		return 0;
	}

	/**
	 * override to customize
	 */
	public Uri getObservedUri() {
		return null;
	}
	
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		Logger.logDebug("----onChildTitleChanged----");
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Logger.logDebug("----onContentChanged----");
	}

	/**
	 * add a tab
	 * 
	 * @param tabItem
	 */
	private void addTab(TabItem tabItem, final Intent content) {
		View tabView = createTabView(tabHost.getContext(), tabItem);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItem.key).setIndicator(tabView)
				.setContent(content);
		tabHost.addTab(tabSpec);
	}

	protected TabHost obtainTabHost() {
		return tabHost;
	}

	/**
	 * create full tab item view by tab item
	 * 
	 * @param context
	 * @param item
	 * 
	 * @return
	 */
	private View createTabView(Context context, TabItem item) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_item, null);

		// setting badge
		TextView badgeView = (TextView) view
				.findViewById(R.id.tab_badge);
		// Type 0 means no badge view is kept for this tab.
		if (item.type != 0) {
			// cache the badge text view of tab
			badgeViews.put("" + item.type, badgeView);
		}

		// set background of tab item
		RelativeLayout summaryTab = (RelativeLayout) view
				.findViewById(R.id.tab_item_layout);
		summaryTab.setBackgroundResource(item.itemBackgroundRes);

		// set icon
		ImageView tabIcon = (ImageView) view
				.findViewById(R.id.tab_icon);
		tabIcon.setImageResource(item.iconRes);
		tabIcon.setVisibility(View.VISIBLE);

		// set text
		TextView tabLabel = (TextView) view.findViewById(R.id.tab_label);
		tabLabel.setText(item.title);
		tabLabel.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * refresh tabs from {@link #loadTabs(List)}
	 */
	public void refreshTabs() {
		// Rebuilds all tabs on the first call or when SessionManager sets its flag. The flag is
		// cleared afterwards even if building threw, so a failed build is not retried on the next
		// resume.
		if (!tabsLoaded || SessionManager.getInstance().needRefreshTabs()) {
			try {
				int tabCount = tabHost.getChildCount();
				if (tabCount > 0) {
					tabHost.clearAllTabs();
				}
				
				List<TabItem> tabList = new ArrayList<TabItem>();
				// load some tab items
				loadTabs(tabList);

				Logger.logDebug("-------init main tabs-------");
				int len = tabList.size();
				Logger.logDebug(len);
				if (len > 0) {
					for (TabItem tabItem : tabList) {
						Logger.logWarning(tabItem.className);
						// className must name an Activity class. An unknown name throws and stops
						// the loop, but tabs already added stay.
						Class<?> tabActivity = Class.forName(tabItem.className);
	
						// config tab intent
						Intent intent = new Intent().setClass(this, tabActivity);
						if (tabItem.extras != null) {
							intent.putExtras(tabItem.extras);
						}
						// add a tab
						addTab(tabItem, intent);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}

			tabsLoaded = true;
			SessionManager.getInstance().setNeedRefreshTabs(false);
		}
	}

	/**
	 * switch tab by tag
	 * 
	 * @param tag
	 *            tab item's key
	 */
	public void switchTab(String tag, Bundle args) {
		// The tag is a TabItem key. logBundle runs on the activity now shown in that tab, if it is
		// one of the base activities.
		tabHost.setCurrentTabByTag(tag);
		Context context = tabHost.getCurrentView().getContext();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).logBundle(args);
		}
		else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).logBundle(args);
		}
	}

	/**
	 * update badge of tab
	 * 
	 * @param type
	 * @param messageCount
	 */
	public void updateBadge(int type, int messageCount) {
		// Counts of zero or less hide the badge. Types with no cached view are ignored.
		TextView badgeText = badgeViews.get(type + "");
		if (badgeText != null) {
			badgeText.setText(messageCount + "");
			if (messageCount <= 0) {
				badgeText.setVisibility(View.GONE);
			} else {
				badgeText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * subclass must implement this method
	 * 
	 * @param tabItems
	 */
	public abstract void loadTabs(List<TabItem> tabItems);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each unregistration is guarded on its own, so a failure in one does not skip the other.
		try {
			if (getObservedUri() != null) {
				getContentResolver().unregisterContentObserver(dataObserver);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		try {
			unregisterReceiver(tabChangeReceiver);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public void doBack(View v) {
		finish();
	}
	
}
