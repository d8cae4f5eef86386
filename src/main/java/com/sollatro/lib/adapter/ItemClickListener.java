/*
 * Shared click handler: reads the ItemTag stored on the clicked view under BaseListAdapter.tagKey
 * and passes its id and indexes to the ItemActionListener; a view without a tag is only logged.
 */
package com.sollatro.lib.adapter;

import android.view.View;

import com.sollatro.lib.utils.Logger;

public class ItemClickListener implements View.OnClickListener {

	ItemActionListener listener;
	
	public ItemClickListener(ItemActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null) {
			Object obj = v.getTag( BaseListAdapter.tagKey );
			if(obj != null) {
				ItemTag tag = (ItemTag) obj;
				listener.onItemClick( v, tag.id, tag.childIndex, tag.groupIndex );
			} else {
				Logger.logDebug("error error error");
			}
		}
	}

}
