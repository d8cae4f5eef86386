/*
 * Holds one tab's display data (class name, key, extras, title, icon, priority and optional child
 * tabs) in a serializable object. Equality compares keys only, and the natural ordering sorts by
 * ascending priority, so lower numbers come first.
 */
package com.sollatro.lib.ui;

import android.os.Bundle;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.utils.Logger;

import java.io.Serializable;
import java.util.List;

public class TabItem implements Serializable, Comparable {

	public static int tabBackgroundRes = BaseApplication.getDrawableId("t_tab_bg");
	
	public String className;
	public String key;
	public Bundle extras;
	public String title;
	public int type;
	public int priority;
	public int iconRes;
	public List<TabItem> children;
	public boolean selected;
	public int itemBackgroundRes;
	
	public TabItem(){
		children = null;
		selected = false;
		itemBackgroundRes = BaseApplication.getDrawableId("t_item_bg");
	}
	
	@Override
	public boolean equals(Object o){
		boolean r = false;
		try{
			TabItem other = (TabItem)o;
			if(other == null){
				return false;
			}
			// If the argument is not a TabItem, or the other item's key is null, the exception is
			// caught here and r stays false.
			r = other.key.equals(key);
		}catch(Exception e){
			Logger.logException(e);
		}
		return r;
	}
	
	@Override
	public int compareTo(Object another) {
		TabItem other = (TabItem)another;
		return comparePriority(other);
	}
	
	// 按 priority 升序排列
	public int comparePriority(TabItem item){
		// Starts at 1, so a null item sorts before this one. For example, this.priority 5 against
		// item.priority 3 gives 1, and against 7 gives -1.
		int r = 1;
		if(item != null){
			try{
				if(item.priority > priority){
					r = -1;
				} else if(item.priority == priority){
					r = 0;
				}
			}catch(Exception e){
				Logger.logException(e);
				r = 0;
			}
		}
		return r;
	}
}
