/*
 * Receives item clicks and long clicks with the id, child index and group index taken from the
 * view's ItemTag.
 */
package com.sollatro.lib.adapter;

import android.view.View;

public interface ItemActionListener {
	
	public void onItemClick(View v, int id, int childIndex,
			int groupIndex);	
	
	public void onItemLongClick(View v, int id, int childIndex,
			int groupIndex);
}
