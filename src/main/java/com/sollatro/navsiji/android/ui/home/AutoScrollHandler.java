/*
 * Drives the home screen's banner pager from this handler's own queue: message 1001 moves one page
 * at once and re-posts itself after 3000 ms, so paging repeats until message 1002 removes both
 * pending messages, and message 1000 performs the single step.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	
	final HomeActivity activity;
	
	AutoScrollHandler(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {// 翻到下一页，最后一页之后回到第一页
			if (activity.bannerPager == null) {
				return;
			}
			int current = activity.pageChangeListener.getCurrentPage();
			int total = activity.pageChangeListener.getPageCount();
			current++;
			// With 3 pages and current page 2, current becomes 3, which is not below 3, so the
			// pager wraps to page 0; with one page or none nothing moves.
			if (total > 1) {
				if (current < total) {
					activity.bannerPager.setCurrentItem(current);
				} else {
					activity.bannerPager.setCurrentItem(0);
				}
			}
		} else if (msg.what == 1001) {// 开始自动播放
			removeMessages(1001);
			sendEmptyMessage(1000);
			sendEmptyMessageDelayed(1001, 3000);
		} else if (msg.what == 1002) {// 停止自动播放
			removeMessages(1001);
			removeMessages(1000);
		}
	}
}
