/*
 * Keeps a row of page-indicator dots in step with a ViewPager. The constructor empties the
 * container and inflates one dot per page, selecting the first and giving the others a 15-pixel
 * left margin. onPageSelected records the page and moves the selected state from the previous dot
 * to the one at the new position.
 */
package com.sollatro.navsiji.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sollatro.navsiji.android.R;

public class TaskImagePageChangeListener implements ViewPager.OnPageChangeListener {
	
	private LinearLayout dotContainer;
	private View selectedDot = null;
	private int currentPage = 0;
	private int pageCount;
	
	public TaskImagePageChangeListener(Context context, LinearLayout dotContainer, int count) {
		this.dotContainer = dotContainer;
		this.pageCount = count;
		
		// Emptying the container first keeps dots from an earlier listener from stacking up with
		// the new ones.
		this.dotContainer.removeAllViews();
		
		for (int i = 0; i < count; i++ ) {
			View dot = LayoutInflater.from(context).inflate(R.layout.v_dots, null);
			
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 15;
				this.dotContainer.addView(dot, params);
			} else {
				dot.setSelected(true);
				this.dotContainer.addView(dot);
				selectedDot = dot;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		
		if (selectedDot != null) {
			selectedDot.setSelected(false);
		}
		
		// A position past the last dot leaves no dot selected, since the old one was already
		// cleared above.
		if (position < dotContainer.getChildCount()) {
			selectedDot = dotContainer.getChildAt(position);
			selectedDot.setSelected(true);
		}
	}
}
