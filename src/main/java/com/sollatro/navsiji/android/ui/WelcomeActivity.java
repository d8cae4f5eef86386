/*
 * Four-page introduction shown before the main tabs. Creating it sets the welcome flag that
 * StartHandler checks, and the pager's pages come from WelcomeAdapter, whose last page closes the
 * introduction through enterMainTab.
 */
package com.sollatro.navsiji.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.home.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Compared with 3, the last page, by WelcomeClickListener.
	 */
	int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);
		AppPreferences.getInstance().setWelcomePage(true);

		ViewPager pager = (ViewPager) this.findViewById(R.id.task_pager);
		pager.setAdapter(new WelcomeAdapter(this));
		pager.setOnClickListener(new WelcomeClickListener(this));
	}

	final void enterMainTab() {
		startActivity(new Intent(this, MainTabActivity.class));
		// Finishing here keeps back navigation from returning to the introduction.
		finish();
	}

	@Override
	protected boolean shouldFinishOnResume() {
		return false;
	}

	public class WelcomeAdapter extends PagerAdapter {

		Activity activity;
		/**
		 * Pages inflated so far, keyed by their position as a string such as "2".
		 */
		Map<String, RelativeLayout> pageCache = null;

		public WelcomeAdapter(Activity activity) {
			this.activity = activity;
			this.pageCache = new HashMap<String, RelativeLayout>();
		}

		// Outer activity, used by the last page's click listener
		WelcomeActivity getWelcomeActivity() {
			return WelcomeActivity.this;
		}

		/**
		 * Pages are never removed, so cached views stay attached to the pager and can be returned
		 * again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity decides the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout relativeLayout = this.pageCache.get("" + position);

			// A page is inflated, cached and added to the container only on its first request;
			// later requests just return the cached view.
			if (relativeLayout == null) {
				try {
					relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.a_welcome_item, null);
					this.pageCache.put("" + position, relativeLayout);

					// Background drawables are looked up by name from the position: position 0
					// gives "a_start_01" and position 3 gives "a_start_04".
					int drawableId = BaseApplication.getDrawableId("a_start_0" + (position + 1));
					relativeLayout.findViewById(R.id.itemLayout).setBackgroundResource(drawableId);

					container.addView(relativeLayout);

					// Only the fourth page, position 3, ends the introduction on tap; the others
					// get no listener.
					if (position == 3) {
						relativeLayout.setOnClickListener(new WelcomeFinishClickListener(this));
					} else {
						relativeLayout.setOnClickListener(null);
					}

				} catch (Exception ex) {
					Logger.logException(ex);
				}
			}

			return relativeLayout;
		}

	}

}
